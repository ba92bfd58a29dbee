/*
 * Keeps one shared list that the adapter draws from and load replaces. While the page is resumed,
 * a conversation listener reloads on every change; onResume also loads once, so changes made while
 * paused still appear. Subclasses narrow the page by overriding shows, which every load applies.
 */
package com.torteren.secondmoveliveproject.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import com.tencent.qcloud.tuikit.tuiconversation.classicui.util.TUIConversationUtils
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import databinding.ItemConversationBinding

/** The user's conversations, the latest first, each under the other user's (or the group's) name with its last message; a tap opens the chat. */
open class AllConversationsFragment : Fragment() {
    /**
     * Filled only by load, on the callback thread, then redrawn in full.
     */
    val conversations = ArrayList<V2TIMConversation>()

    class Row(val binding: ItemConversationBinding) : RecyclerView.ViewHolder(binding.root)
    /**
     * Set in onCreateView; load touches it, so it must not run before the view exists.
     */
    lateinit var list: RecyclerView

    /** Whether a conversation belongs on this page. */
    open fun shows(conversation: V2TIMConversation) = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = object : RecyclerView.Adapter<Row>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                Row(ItemConversationBinding.inflate(LayoutInflater.from(parent.context), parent, false))

            override fun onBindViewHolder(holder: Row, position: Int) {
                val conversation = conversations[position]
                val row = holder.binding
                row.tvName.text = conversation.showName
                // A conversation with no last message shows an empty line.
                row.tvMessage.text = conversation.lastMessage?.text ?: ""
                holder.itemView.setOnClickListener {
                    // A group ID means a group chat, opened through the chat kit; otherwise the
                    // one-to-one chat opens with the user's ID and name.
                    if (conversation.groupID != null) TUIConversationUtils.startChatActivity(ConversationInfo(conversation))
                    else ChatActivity.start(requireActivity(), conversation.userID, conversation.showName)
                }
            }

            override fun getItemCount() = conversations.size
        }
        return list
    }

    /** Reloads the page when a message comes or goes, or a count is cleared. */
    private val changes = object : V2TIMConversationListener() {
        // Ignores the changed items it is given and fetches the whole list again.
        override fun onConversationChanged(conversationList: List<V2TIMConversation>) = load()
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, so the listener is attached only while the page is in front.
        V2TIMManager.getConversationManager().removeConversationListener(changes)
    }

    override fun onResume() {
        super.onResume()
        V2TIMManager.getConversationManager().addConversationListener(changes)
        load()
    }

    private fun load() {
        // One page from the start, at most 100 conversations; any beyond that are not shown.
        V2TIMManager.getConversationManager().getConversationList(0, 100, object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onSuccess(result: V2TIMConversationResult) {
                conversations.clear()
                // Each fetch replaces the list, so rows dropped by shows never build up.
                conversations.addAll(result.conversationList.filter { shows(it) })
                list.adapter!!.notifyDataSetChanged()
            }

            // On failure the list keeps what it last showed.
            override fun onError(code: Int, desc: String?) {}
        })
    }
}
