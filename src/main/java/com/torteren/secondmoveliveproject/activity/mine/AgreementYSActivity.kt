package com.torteren.secondmoveliveproject.activity.mine

import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.torteren.secondmoveliveproject.activity.home.WebViewActivity

/** Shows the agreement that the "title" extra names: the privacy policy or the user agreement. */
class AgreementYSActivity : WebViewActivity() {
    override fun pageUrl() = if (intent.getStringExtra("title") == "隐私协议") {
        BaseNetWorkAllApi.HTML_PRIVACY_AGREEMENT
    } else {
        BaseNetWorkAllApi.HTML_USER_AGREEMENT
    }
}
