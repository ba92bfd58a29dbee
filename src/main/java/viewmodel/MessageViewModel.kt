/*
 * Fetches one page of contacts from the server and publishes the parsed answer, or code -1 on
 * failure, through a LiveData that the screen observes.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.torteren.secondmoveliveproject.bean.LinkmanBean
import com.torteren.secondmoveliveproject.bean.WrapperBean

/** The contact lists: type 1 the users one follows, 2 the users who follow one. */
class MessageViewModel : ViewModel() {
    private val linkmen = MutableLiveData<WrapperBean<List<LinkmanBean>>>()

    fun getLinkmanLiveData(): LiveData<WrapperBean<List<LinkmanBean>>> = linkmen

    fun loadLinkmanList(page: Int, type: String) {
        // Each answer replaces the held value rather than adding to it, so merging pages is left
        // to the observer.
        linkmen.post(BaseNetWorkAllApi.APP_LINKMAN_LIST, object : TypeToken<WrapperBean<List<LinkmanBean>>>() {}.type,
            "pageNo" to page.toString(), "type" to type)
    }
}
