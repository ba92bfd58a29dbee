package com.by.im.ui

import com.tencent.imsdk.v2.V2TIMConversation
import com.torteren.secondmoveliveproject.fragment.AllConversationsFragment

/** The conversations whose last message came from the other user, still waiting for a reply. */
class UnrepliedConversationsFragment : AllConversationsFragment() {
    override fun shows(conversation: V2TIMConversation) = conversation.lastMessage?.isSelf == false
}
