/*
 * Loads one page of the people-to-meet list through the shared post helper. Its parsed answer, or
 * code -1 with the reason when the request fails, becomes the value of listData.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.torteren.secondmoveliveproject.bean.NearbyPeopleBean
import com.torteren.secondmoveliveproject.bean.WrapperBean

/** People to meet, a page at a time. */
class CoupleViewModel : ViewModel() {
    private val listData = MutableLiveData<WrapperBean<ArrayList<NearbyPeopleBean.DataBean>>>()

    fun getListData(): LiveData<WrapperBean<ArrayList<NearbyPeopleBean.DataBean>>> = listData

    fun loadPage(page: Int) {
        // The page goes as the pageno text and type is always "1". Each answer replaces the value
        // before it, so pages are not merged here.
        listData.post(BaseNetWorkAllApi.APP_NEW_USER_LIST, object : TypeToken<WrapperBean<ArrayList<NearbyPeopleBean.DataBean>>>() {}.type,
            "pageno" to page.toString(), "type" to "1")
    }
}
