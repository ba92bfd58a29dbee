/*
 * Shows one IM conversation and sends text into it. On creation it shows its views, registers a
 * listener for new messages, marks the conversation read and loads up to 50 past messages. Loaded,
 * received and sent messages all go into the same list, which the adapter draws. New messages are
 * appended at its end. The listener is added in onCreate and removed in onDestroy.
 */
package com.torteren.secondmoveliveproject.TXKit.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import chat.ui.ImageLoader
import com.by.im.message.ImDestinyPoolMessage
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.ui.ToastUtils
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import databinding.ActivityChatBinding
import databinding.ItemChatMessageBinding

/**
 * A one-to-one or group (chatType 2) chat: the conversation's messages (the others' as they arrive, read once shown,
 * a group member's under his nickname), and a box to send text.
 */
class ChatActivity : BaseActivityNew() {
    lateinit var binding: ActivityChatBinding
    private lateinit var chatId: String
    /**
     * Any value of the "chatType" extra other than 2, including its absence (read as 1), means a
     * one-to-one chat.
     */
    private val group get() = intent.getIntExtra("chatType", 1) == 2
    /**
     * Used only to clear the unread count; for example, a group "123" becomes "group_123".
     */
    private val conversationId get() = (if (group) "group_" else "c2c_") + chatId
    /**
     * Ordered oldest first, so appending keeps the newest message last.
     */
    val messages = ArrayList<V2TIMMessage>()

    class Row(val binding: ItemChatMessageBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChatBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra gives "", which no incoming message's sender or group id should match.
        chatId = intent.getStringExtra("chatId") ?: ""
        // The "name" extra takes precedence over "chatName".
        binding.titleBar.tvTitle.text = intent.getStringExtra("name") ?: intent.getStringExtra("chatName")
        binding.titleBar.ivBack.setOnClickListener { finish() }
        // stackFromEnd keeps the list pinned to its bottom, where the newest messages go.
        binding.rvMessages.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        binding.rvMessages.adapter = object : RecyclerView.Adapter<Row>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                Row(ItemChatMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

            override fun getItemCount() = messages.size

            override fun onBindViewHolder(holder: Row, position: Int) {
                val row = holder.binding
                val message = messages[position]
                // A custom message shows what it carries: a destiny-pool reply's text and picture.
                val reply = message.customData?.let { runCatching { Gson().fromJson(String(it), ImDestinyPoolMessage::class.java) }.getOrNull() }
                // The text is taken from message.text first, then the reply's text, then the
                // placeholder. In a group, someone else's "hi" from Ann shows as "Ann：hi".
                row.tvText.text = (if (group && !message.isSelf) message.nickName + "：" else "") + (message.text ?: reply?.replyText ?: "[消息]")
                row.tvText.gravity = if (message.isSelf) Gravity.END else Gravity.START
                val picture = reply?.replyIcon
                // The picture is shown only when the reply carries a non-empty icon; otherwise the
                // view is hidden, so a recycled row does not keep an old picture.
                row.ivImage.visibility = if (picture.isNullOrEmpty()) View.GONE else View.VISIBLE
                if (!picture.isNullOrEmpty()) ImageLoader.load(picture, row.ivImage)
            }
        }
        binding.tvSend.setOnClickListener { send() }
        // Registered for the life of the screen; onDestroy removes this same object.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(incoming)
        // Opening the chat clears the conversation's unread count.
        V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount(conversationId, 0, 0, null)
        val history = object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(t: List<V2TIMMessage>) {
                // The answer is reversed before it is appended, so that, with new messages added
                // at the end, the newest is at the bottom.
                messages.addAll(t.reversed())
                binding.rvMessages.adapter?.notifyDataSetChanged()
            }

            // A failed load leaves the list as it is.
            override fun onError(code: Int, desc: String?) {}
        }
        // Asks for at most 50 messages, from the group or the peer, depending on the chat type.
        if (group) V2TIMManager.getMessageManager().getGroupHistoryMessageList(chatId, 50, null, history)
        else V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatId, 50, null, history)
    }

    /** The others' messages as they arrive, read at once. */
    private val incoming = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage) {
            // Only messages from this chat are kept: in a group the group id must equal chatId,
            // otherwise the sender's user id must.
            if ((if (group) msg.groupID else msg.userID) != chatId) return
            messages.add(msg)
            binding.rvMessages.adapter?.notifyItemInserted(messages.size - 1)
            // The message is already on screen, so the unread count is cleared again.
            V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount(conversationId, 0, 0, null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(incoming)
    }

    private fun send() {
        // Surrounding spaces are trimmed; blank or empty input sends nothing.
        val text = binding.etInput.text.toString().trim()
        if (TextUtils.isEmpty(text)) return
        val sent = object : V2TIMValueCallback<V2TIMMessage> {
            override fun onSuccess(t: V2TIMMessage) {
                // The box is cleared only on success, so a failed send keeps the text for another
                // try.
                binding.etInput.setText("")
                messages.add(t)
                binding.rvMessages.adapter?.notifyItemInserted(messages.size - 1)
            }

            override fun onError(code: Int, desc: String?) {
                ToastUtils.showToastSafely("发送失败")
            }
        }
        // Group messages are sent with priority 0.
        if (group) V2TIMManager.getInstance().sendGroupTextMessage(text, chatId, 0, sent)
        else V2TIMManager.getInstance().sendC2CTextMessage(text, chatId, sent)
    }

    companion object {
        /** Opens the chat with the user of this IM id, under the given name. */
        @JvmStatic
        fun startChat(context: Context, chatId: String, name: String?) {
            // No "chatType" extra is added, so the chat opens as one-to-one.
            context.startActivity(Intent(context, ChatActivity::class.java).putExtra("chatId", chatId).putExtra("name", name))
        }

        @JvmStatic
        fun start(activity: Activity, chatId: String, name: String?) = startChat(activity, chatId, name)
    }
}
