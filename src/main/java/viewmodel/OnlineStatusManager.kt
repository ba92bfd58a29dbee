package viewmodel

import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException

/** Tells the server whether the user is online ("1") or not ("2"). */
class OnlineStatusManager {
    fun reportOnlineStatus(status: String) {
        EasyHttp.post(BaseNetWorkAllApi.APP_ONLINE_STATUS).params("status", status).accessToken(true).timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(t: String) {}

                override fun onError(e: ApiException) {}
            })
    }
}
