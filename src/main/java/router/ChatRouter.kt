package router

import android.app.Activity
import android.content.Intent
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.activity.home.WebViewActivity
import com.torteren.secondmoveliveproject.utils.helper.ServiceConfigHelper

/** Where the message entries lead: the system messages (the administrator's chat) and customer service. */
object ChatRouter {
    private const val SYSTEM_TITLE = "系统消息"

    @JvmStatic
    fun openAdministratorChat(activity: Activity, item: ConversationInfo) = ChatActivity.start(activity, item.id, SYSTEM_TITLE)

    @JvmStatic
    fun openSystemMessages(activity: Activity) = ChatActivity.start(activity, "administrator", SYSTEM_TITLE)

    /** The customer-service page, for the Mine tab and the messages tab. */
    @JvmStatic
    fun openCustomerService(activity: Activity) {
        val url = ServiceConfigHelper(activity).getServiceUrl().value
        activity.startActivity(Intent(activity, WebViewActivity::class.java).putExtra("url", url).putExtra("title", "客服"))
    }
}
