/*
 * Looks up a group by its short code through the shared post helper. The parsed answer, or code -1
 * when the request fails, is set on groupInfo.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.group.GroupInfoBean

/** Finds a circle or group chat by the short code its members share. */
class GroupViewModel : ViewModel() {
    private val groupInfo = MutableLiveData<WrapperBean<GroupInfoBean>>()

    fun getGroupInfoData(): LiveData<WrapperBean<GroupInfoBean>> = groupInfo

    fun queryGroupInfo(shortId: String) {
        // Each call sets a new value, so when lookups overlap, observers keep whichever answer
        // arrives last.
        groupInfo.post(BaseNetWorkAllApi.APP_GROUP_INFO, object : TypeToken<WrapperBean<GroupInfoBean>>() {}.type, "shortId" to shortId)
    }
}
