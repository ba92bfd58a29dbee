package viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import call.CallNavigator
import chat.ui.RechargeDialog
import chat.ui.ToastUtils
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.by.im.message.ImAutoMatchMessage
import com.torteren.secondmoveliveproject.bean.VideoWallBean
import com.torteren.secondmoveliveproject.bean.WrapperBean
import org.json.JSONObject

/**
 * Tells the server whether the user is online ("1") or not ("2"); pages the video wall; asks for
 * an auto-match; and video-calls a person after the same checks as the other call buttons: video
 * enabled, enough balance (else the recharge dialog), then the match check (else "对方忙！").
 */
class OnlineStatusManager {
    private val videos = MutableLiveData<WrapperBean<ArrayList<VideoWallBean>>>()
    val liveData: LiveData<WrapperBean<ArrayList<VideoWallBean>>> = videos
    private val match = MutableLiveData<WrapperBean<ImAutoMatchMessage?>>()

    fun getMatchData(): LiveData<WrapperBean<ImAutoMatchMessage?>> = match

    /** Asks the server for a new auto-match (someone of the other sex who takes matches). */
    fun requestMatch() {
        match.post(BaseNetWorkAllApi.APP_AUTO_MATCH, object : TypeToken<WrapperBean<ImAutoMatchMessage?>>() {}.type)
    }

    fun reportOnlineStatus(status: String) {
        EasyHttp.post(BaseNetWorkAllApi.APP_ONLINE_STATUS).params("status", status).accessToken(true).timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(t: String) {}

                override fun onError(e: ApiException) {}
            })
    }

    /** A page of the video wall, only one person's videos when userId is not empty. */
    fun loadVideos(userId: String, page: Int) {
        videos.post(BaseNetWorkAllApi.APP_RECOMMEND_VIDEO_WALL_LIST, object : TypeToken<WrapperBean<ArrayList<VideoWallBean>>>() {}.type,
            "userId" to userId, "pageNo" to page.toString())
    }

    fun startCall(chatId: String, userId: String, activity: Activity) {
        request(BaseNetWorkAllApi.APP_USERCHATSTATUS, "toUserId" to chatId) { data ->
            if (data.optString("videoStatus") != "1") return@request ToastUtils.showToastSafely("对方未开通视频通话")
            request(BaseNetWorkAllApi.isHAVEBALANCE, "tengxuncode" to chatId, "type" to "2") { balance ->
                if (balance.optString("isEnoughVideo") == "0") return@request RechargeDialog(activity).getDialog().show()
                request(BaseNetWorkAllApi.APP_whetherToMatchInTheVideo, "txCode" to chatId) { match ->
                    if (match.optString("jieguo") == "1") CallNavigator.startVideoCall(activity, userId, chatId)
                    else ToastUtils.showToastSafely("对方忙！")
                }
            }
        }
    }

    /** Posts and hands on the answer's data (an object, or an object written as a string) when its code is 0; else shows msg. */
    private fun request(path: String, vararg params: Pair<String, String>, onData: (JSONObject) -> Unit) {
        val request = EasyHttp.post(path).accessToken(true).timeStamp(true)
        params.forEach { request.params(it.first, it.second) }
        request.execute(object : SimpleCallBack<String>() {
            override fun onSuccess(t: String) {
                val json = JSONObject(t)
                if (json.optInt("code") != 0) return ToastUtils.showToastSafely(json.optString("msg"))
                val data = json.opt("data")
                onData(if (data is JSONObject) data else JSONObject(data.toString()))
            }

            override fun onError(e: ApiException) {}
        })
    }
}
