package com.torteren.secondmoveliveproject.TXKit.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.ui.ToastUtils
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import databinding.ActivityChatBinding
import databinding.ItemChatMessageBinding

/** A one-to-one or group chat: the conversation's messages, and a box to send text. */
class ChatActivity : BaseActivityNew() {
    lateinit var binding: ActivityChatBinding
    private lateinit var chatId: String
    val messages = ArrayList<V2TIMMessage>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChatBinding.inflate(layoutInflater)
        setContentView(binding.root)
        chatId = intent.getStringExtra("chatId") ?: ""
        binding.titleBar.tvTitle.text = intent.getStringExtra("name") ?: intent.getStringExtra("chatName")
        binding.titleBar.ivBack.setOnClickListener { finish() }
        binding.rvMessages.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        binding.rvMessages.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object :
                RecyclerView.ViewHolder(ItemChatMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false).root) {}

            override fun getItemCount() = messages.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val text = holder.itemView as TextView
                text.text = messages[position].text ?: "[消息]"
                text.gravity = if (messages[position].isSelf) Gravity.END else Gravity.START
            }
        }
        binding.tvSend.setOnClickListener { send() }
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatId, 50, null, object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(t: List<V2TIMMessage>) {
                messages.addAll(t.reversed())
                binding.rvMessages.adapter?.notifyDataSetChanged()
            }

            override fun onError(code: Int, desc: String?) {}
        })
    }

    private fun send() {
        val text = binding.etInput.text.toString().trim()
        if (TextUtils.isEmpty(text)) return
        V2TIMManager.getInstance().sendC2CTextMessage(text, chatId, object : V2TIMValueCallback<V2TIMMessage> {
            override fun onSuccess(t: V2TIMMessage) {
                binding.etInput.setText("")
                messages.add(t)
                binding.rvMessages.adapter?.notifyItemInserted(messages.size - 1)
            }

            override fun onError(code: Int, desc: String?) {
                ToastUtils.showToastSafely("发送失败")
            }
        })
    }

    companion object {
        /** Opens the chat with the user of this IM id, under the given name. */
        @JvmStatic
        fun startChat(context: Context, chatId: String, name: String?) {
            context.startActivity(Intent(context, ChatActivity::class.java).putExtra("chatId", chatId).putExtra("name", name))
        }

        @JvmStatic
        fun start(activity: Activity, chatId: String, name: String?) = startChat(activity, chatId, name)
    }
}
