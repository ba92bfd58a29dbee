/*
 * Builds an invite dialog for a circle that shares a web link through the WeChat SDK, copies the
 * same link to the clipboard, or opens the image-creation screen. The caller sets the circle,
 * title and description through the setters, then shows the dialog returned by getDialog. Every
 * button action ends by dismissing it. The invite code is read from the stored user info once, at
 * construction, and joined with the circle id to form the link.
 */
package com.torteren.secondmoveliveproject.dialog

import android.content.ClipboardManager
import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import chat.ui.ToastUtils
import com.torteren.secondmoveliveproject.activity.circle.CircleCreateImageActivity
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import com.tencent.RxRetrofitHttp.api.BaseConstants
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ygxchj.dzpp.R
import databinding.DialogCircleInviteBinding

/**
 * 圈子邀请提示
 */
class CircleInviteDialog(private val activity: AppCompatActivity) {
    private val binding = DialogCircleInviteBinding.inflate(activity.layoutInflater)
    private val dialog = DialogFactory.createDialog(binding.root)
    private val api: IWXAPI
    /**
     * Must be non-null before the share or copy buttons are tapped, because both build the link
     * from circle!!.id.
     */
    private var circle: CircleBean? = null
    private var inviteCode = ""
    private var title = ""
    private var description = ""

    init {
        inviteCode = UserInfoHelper.getUserInfo(activity).data.code
        api = WXAPIFactory.createWXAPI(activity, BaseConstants.APP_WXAPPID)
        // Registered once here, so every later sendReq goes out under this app id.
        api.registerApp(BaseConstants.APP_WXAPPID)
        binding.shareSessionButton.setOnClickListener { onShareSessionClick(it) }
        binding.shareTimelineButton.setOnClickListener { onShareTimelineClick(it) }
        binding.copyInviteButton.setOnClickListener { onCopyInviteClick(it) }
        binding.createImageButton.setOnClickListener { onCreateImageClick(it) }
    }

    private fun onShareSessionClick(view: View) {
        shareWebpage(0)
    }

    private fun onShareTimelineClick(view: View) {
        shareWebpage(1)
    }

    private fun onCopyInviteClick(view: View) {
        // Builds the same link as shareWebpage; for example, circle id 42 and invite code AB12
        // give the share URL followed by ?groupId=42&inviteCode=AB12.
        val textToCopy = UserInfoHelper.getShareUrl() + "?groupId=" + circle!!.id + "&inviteCode=" + inviteCode
        (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setText(textToCopy)
        ToastUtils.showToastSafely("邀请码已复制")
        dialog.dismiss()
    }

    private fun onCreateImageClick(view: View) {
        // Passes the circle under the "data" extra; if setCircle was never called, the extra is
        // null.
        activity.startActivity(android.content.Intent(activity, CircleCreateImageActivity::class.java).putExtra("data", circle))
        dialog.dismiss()
    }

    fun getDialog() = dialog

    fun setCircle(data: CircleBean?) {
        circle = data
    }

    fun setDescription(description: String) {
        this@CircleInviteDialog.description = description
    }

    fun setTitle(title: String) {
        this@CircleInviteDialog.title = title
    }

    fun showCreateImageButton() {
        binding.createImageButton.visibility = View.VISIBLE
    }

    /**
     * @param scene SendMessageToWX.Req.WXSceneTimeline WXSceneSession
     * */
    fun shareWebpage(scene: Int) {
        // A scene of 0 sends to a chat session and 1 sends to the timeline, matching the SDK's
        // WXSceneSession and WXSceneTimeline values that the two buttons pass.
        val webpage = WXWebpageObject()
        webpage.webpageUrl = UserInfoHelper.getShareUrl() + "?groupId=" + circle!!.id + "&inviteCode=" + inviteCode
        val msg = WXMediaMessage(webpage)
        // Both stay empty strings unless setTitle and setDescription ran first.
        msg.title = title
        msg.description = description
        val thumb = BitmapFactory.decodeResource(activity.resources, R.mipmap.ic_launcher_app)
        msg.setThumbImage(thumb)
        val req = SendMessageToWX.Req()
        // The current time in milliseconds gives each request its own transaction string.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = scene
        api.sendReq(req)
        dialog.dismiss()
    }
}
