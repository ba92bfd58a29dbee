/*
 * Builds a WeChat PayReq from the order fields passed in plus the app id, and hands it to the
 * WeChat SDK. When sendReq returns false, a toast is shown.
 */
package utils

import android.app.Activity
import chat.ui.ToastUtils
import com.tencent.RxRetrofitHttp.api.BaseConstants
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** Hands a WeChat app payment to WeChat; when WeChat cannot take it, nothing is paid. */
class PayHelper(activity: Activity) {
    private val api = WXAPIFactory.createWXAPI(activity, BaseConstants.APP_WXAPPID)

    fun payWx(activity: Activity, partnerId: String, prepayId: String, packageValue: String, nonceStr: String, timeStamp: String, sign: String) {
        val request = PayReq().apply {
            appId = BaseConstants.APP_WXAPPID
            this.partnerId = partnerId
            this.prepayId = prepayId
            this.packageValue = packageValue
            this.nonceStr = nonceStr
            this.timeStamp = timeStamp
            this.sign = sign
        }
        // A true return means only that WeChat took the request, not that the payment succeeded.
        if (!api.sendReq(request)) {
            ToastUtils.showToastSafely("支付未完成")
        }
    }
}
