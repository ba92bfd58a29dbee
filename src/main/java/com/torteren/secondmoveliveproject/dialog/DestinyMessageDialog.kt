/*
 * Shows one destiny-pool message in an alert dialog, filled once at construction from the
 * DestinyPoolBean: avatar, rounded image, nickname and message text. Tapping the avatar routes by
 * VIP status, and tapping the image only shows a toast. A text watcher keeps a character counter
 * out of 200 in step with the message field.
 */
package com.torteren.secondmoveliveproject.dialog

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import chat.ui.ImageLoader
import chat.ui.ToastUtils
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity
import com.torteren.secondmoveliveproject.activity.mine.VipNewActivity
import com.torteren.secondmoveliveproject.base.BaseActivity
import com.torteren.secondmoveliveproject.bean.DestinyPoolBean
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import databinding.DialogDestinyMessageBinding

/**
 * 命运留言详情
 */
class DestinyMessageDialog(private val activity: BaseActivity, private val destinyBean: DestinyPoolBean) {
    private val binding = DialogDestinyMessageBinding.inflate(activity.layoutInflater)
    private val dialog = DialogFactory.createAlertDialog(activity, binding.root, 60, false)

    init {
        binding.closeButton.setOnClickListener { onCloseClick(it) }
        binding.ivAvatar.setOnClickListener { onProfileClick(it) }
        binding.ivImage.setOnClickListener { onReplyRequiredClick(it) }
        // The watcher is registered before the setText call at the end of init, so the initial
        // message also updates the counter.
        binding.messageInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // Trimming with it <= ' ' strips spaces and control characters at both ends. When
                // the trimmed text is empty the counter is not touched, so clearing the field
                // still shows the previous count.
                val content = s.toString().trim { it <= ' ' }
                if (content.isNotEmpty()) {
                    binding.countText.text = "${content.length}/200"
                }
            }
        })
        ImageLoader.loadImage(destinyBean.pic, binding.ivAvatar)
        ImageLoader.loadRoundedImage(destinyBean.image, binding.ivImage, 15)
        binding.nickText.text = destinyBean.nick
        binding.messageInput.setText(destinyBean.message)
    }

    private fun onCloseClick(view: View) {
        dialog.dismiss()
    }

    private fun onProfileClick(view: View) {
        // TextUtils.equals treats any value other than "1", including null, as non-VIP, which
        // sends the user to the VIP page instead of the profile.
        if (!TextUtils.equals(UserInfoHelper.getUserInfo(activity).data.vipMap.isVip, "1")) {
            activity.startActivity(Intent(activity, VipNewActivity::class.java))
        } else {
            activity.startActivity(Intent(activity, PersonalDetailsActivity::class.java).putExtra("userid", destinyBean.userid.toString()).putExtra("isSelfOrOther", "other"))
        }
    }

    private fun onReplyRequiredClick(view: View) {
        ToastUtils.showToastSafely("需要回复才能查看")
    }

    fun getBinding() = binding

    fun getDialog() = dialog
}
