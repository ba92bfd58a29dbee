// Stand-in for the conversation kit's helpers. The IM stand-in holds one-to-one conversations
// only, so there is no group chat to open.
package com.tencent.qcloud.tuikit.tuiconversation.classicui.util;

import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

public class TUIConversationUtils {
    public static void startChatActivity(ConversationInfo conversationInfo) {
    }
}
