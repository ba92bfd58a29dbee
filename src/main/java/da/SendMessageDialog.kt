/*
 * Keeps the IM id given by setUserid. On send, it trims the typed text and sends it as a
 * one-to-one text message through the Tencent IM SDK. Blank text only shows a toast. A sent
 * message shows a toast and closes the sheet; a failed one shows a toast and keeps the sheet open
 * with the text.
 */
package da

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import chat.ui.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import databinding.DialogSendMessageBinding

/** A quick message to a user without leaving their profile. */
class SendMessageDialog : BottomSheetDialogFragment() {
    /**
     * Empty until setUserid is called, which has to happen before send is tapped, since this id is
     * the message's receiver.
     */
    private var chatId = ""

    /** Whom the message goes to: their id, IM id, and where it is sent from. */
    fun setUserid(userId: String?, chatId: String, from: String) {
        this.chatId = chatId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogSendMessageBinding.inflate(inflater, container, false)
        binding.tvSend.setOnClickListener {
            val text = binding.etMessage.text.toString().trim()
            if (text.isEmpty()) {
                ToastUtils.showToastSafely("请输入内容")
                return@setOnClickListener
            }
            V2TIMManager.getInstance().sendC2CTextMessage(text, chatId, object : V2TIMValueCallback<V2TIMMessage> {
                override fun onSuccess(t: V2TIMMessage) {
                    ToastUtils.showToastSafely("发送成功")
                    dismiss()
                }

                override fun onError(code: Int, desc: String?) {
                    ToastUtils.showToastSafely("发送失败")
                }
            })
        }
        return binding.root
    }
}
