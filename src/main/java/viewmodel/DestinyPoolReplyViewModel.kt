package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.bean.BaseObjectBean

/**
 * The server's checks around the destiny pool (status 200 lets a step through): before a post goes
 * to the pool, the reply to a caught message, and the charge for chatting with its author (1002
 * when the balance is short).
 */
class DestinyPoolReplyViewModel : ViewModel() {
    private val releaseCheck = MutableLiveData<BaseObjectBean<Any>>()
    private val reply = MutableLiveData<BaseObjectBean<Any>>()
    private val charge = MutableLiveData<BaseObjectBean<Any>>()

    fun releaseCheckData(): LiveData<BaseObjectBean<Any>> = releaseCheck
    fun replyResult(): LiveData<BaseObjectBean<Any>> = reply
    fun chargeResult(): LiveData<BaseObjectBean<Any>> = charge

    fun sendReply(text: String, userId: Long) =
        request(reply, BaseNetWorkAllApi.APP_DESTINY_POOL_REPLY, "message" to text, "userid" to "$userId")

    fun chargeChat(tengxuncode: String) = request(charge, BaseNetWorkAllApi.APP_CHAT_CHARGE, "tengxuncode" to tengxuncode)

    private fun request(result: MutableLiveData<BaseObjectBean<Any>>, path: String, vararg params: Pair<String, String>) {
        val request = EasyHttp.post(path).accessToken(true).timeStamp(true)
        params.forEach { request.params(it.first, it.second) }
        request.execute(object : SimpleCallBack<String>() {
            override fun onSuccess(t: String) {
                result.value = Gson().fromJson(t, object : TypeToken<BaseObjectBean<Any>>() {}.type)
            }

            override fun onError(e: ApiException) {
                result.value = BaseObjectBean<Any>().apply { status = -1; msg = e.message }
            }
        })
    }
}
