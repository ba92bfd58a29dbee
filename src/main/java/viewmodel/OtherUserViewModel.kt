/*
 * Fetches another user's data and detail by user id through the shared post helper. Both answers
 * parse into the same bean type, but they land in separate LiveData, so observers of one never
 * receive the other.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.torteren.secondmoveliveproject.bean.GetOtherUserDataBean
import com.torteren.secondmoveliveproject.bean.WrapperBean

/** Another user's profile (their data) and the viewer's relation to them (the detail). */
class OtherUserViewModel : ViewModel() {
    private val userData = MutableLiveData<WrapperBean<GetOtherUserDataBean.DataBean>>()
    private val userDetail = MutableLiveData<WrapperBean<GetOtherUserDataBean.DataBean>>()
    /**
     * One Type object serves both requests, because the two answers share one shape.
     */
    private val type = object : TypeToken<WrapperBean<GetOtherUserDataBean.DataBean>>() {}.type

    fun getUserDataLiveData(): LiveData<WrapperBean<GetOtherUserDataBean.DataBean>> = userData
    fun getUserDetailLiveData(): LiveData<WrapperBean<GetOtherUserDataBean.DataBean>> = userDetail

    fun requestUserData(userId: String) = userData.post(BaseNetWorkAllApi.APP_OTHER_USER_DATA, type, "userid" to userId)
    fun requestUserDetail(userId: String) = userDetail.post(BaseNetWorkAllApi.APP_OTHER_USER_DETAIL, type, "userid" to userId)
    /**
     * Sends the same request as requestUserData, so its answer also arrives on userData.
     */
    fun loadUserData(userId: String) = requestUserData(userId)
}
