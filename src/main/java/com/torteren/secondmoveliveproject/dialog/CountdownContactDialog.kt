/*
 * Shows an hours-and-minutes countdown together with a contact that can be revealed and copied.
 * show stores the text, computes the remaining time from an end timestamp and parses the contact
 * into a QQ or WeChat field. It then starts CountdownTimer, whose ticks redraw the digits and then
 * subtract one minute. Dismissing the dialog by any path stops that timer.
 */
package com.torteren.secondmoveliveproject.dialog

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.FragmentActivity
import chat.ui.CountdownTimer
import chat.ui.ToastUtils
import com.torteren.secondmoveliveproject.base.BaseActivity
import com.tencent.RxRetrofitHttp.utils.DoubleUtils
import databinding.DialogCountdownBinding

class CountdownContactDialog(private val activity: FragmentActivity) {
    private val binding = DialogCountdownBinding.inflate(activity.layoutInflater)
    private val dialog = DialogFactory.createAlertDialog(activity, binding.root, 20, false)
    /**
     * Unit sizes used to split remainingMillis into the displayed hours and minutes.
     */
    private val hourMillis = 60 * 60 * 1000L
    private val minuteMillis = 60 * 1000L
    private var remainingMillis = 0L
    private var wechatContact = ""
    private var qqContact = ""

    init {
        binding.firstButton.setOnClickListener { onFirstButtonClick(it) }
        binding.showContactButton.setOnClickListener { onShowContactClick(it) }
        dialog.setOnDismissListener { onDialogDismiss(it) }
    }

    private fun onFirstButtonClick(view: View) {
        BaseActivity.launch(activity)
        dialog.dismiss()
    }

    private fun onShowContactClick(view: View) {
        // Nothing happens when show found no contact with a known prefix.
        if (qqContact.isEmpty() && wechatContact.isEmpty()) {
        } else {
            val messageDialog = MessageDialog(activity)
            // QQ wins when both fields hold a value, and onCopyContactClick makes the same choice,
            // so the copied text matches the shown one.
            if (qqContact.isNotEmpty()) {
                messageDialog.setTitleAndMessage("qq", qqContact)
            } else {
                messageDialog.setTitleAndMessage("微信", wechatContact)
            }
            messageDialog.binding.btnConfirm.text = "复制"
            messageDialog.binding.btnConfirm.setOnClickListener { onCopyContactClick(it) }
            messageDialog.dialog.show()
        }
    }

    private fun onDialogDismiss(di: DialogInterface) {
        // Stops the timer started in show whenever the dialog closes, whichever button or path
        // closed it.
        CountdownTimer.stop()
    }

    private fun onCopyContactClick(view: View) {
        if (!DoubleUtils.isFastDoubleClick()) {
            val s = if (qqContact.isEmpty()) {
                wechatContact
            } else {
                qqContact
            }
            (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setText(s)
            ToastUtils.showToastSafely("复制成功")
        }
    }

    fun getDialog() = dialog

    fun getRemainingMillis() = remainingMillis

    fun setRemainingMillis(remainingMillis: Long) {
        this.remainingMillis = remainingMillis
    }

    fun show(endTime: Long, content: String, contact: String) {
        binding.contentText.text = content
        remainingMillis = endTime - System.currentTimeMillis()
        // 判断是 QQ 还是微信
        if (contact.isNotEmpty()) {
            // The first two characters mark the type: "0-" means WeChat and "1-" means QQ. For
            // example, "1-12345" stores 12345 as the QQ contact, while any other prefix leaves
            // both fields as they were.
            if (contact.startsWith("0-")) {
                // 微信
                wechatContact = contact.substring(2)
            } else if (contact.startsWith("1-")) {
                // QQ
                qqContact = contact.substring(2)
            }
        }
        // 启动倒计时并显示
        CountdownTimer.start(object : CountdownTimer.CountdownListener {
            override fun onTick() {
                // The digits are drawn before the decrement, so the first tick shows the full
                // remaining time.
                updateDisplay()
                remainingMillis -= minuteMillis
            }
        })
    }

    fun updateDisplay() {
        // For example, 5,430,000 ms gives 1 hour and 30 minutes (1,830,000 ms past the hour,
        // counting whole minutes only), shown as 0 1 : 3 0.
        val hours = remainingMillis / hourMillis
        val minutes = (remainingMillis % hourMillis) / minuteMillis
        // Capped at 99 so the hours fit the two digit views.
        val shownHours = if (hours > 99) {
            99L
        } else {
            hours
        }
        if (shownHours >= 10) {
            binding.hourTens.text = "$shownHours".substring(0, 1)
            binding.hourOnes.text = "$shownHours".substring(1, 2)
        } else {
            binding.hourTens.text = "0"
            binding.hourOnes.text = "$shownHours"
        }
        if (minutes >= 10) {
            binding.minuteTens.text = "$minutes".substring(0, 1)
            binding.minuteOnes.text = "$minutes".substring(1, 2)
        } else {
            binding.minuteTens.text = "0"
            binding.minuteOnes.text = "$minutes"
        }
    }
}
