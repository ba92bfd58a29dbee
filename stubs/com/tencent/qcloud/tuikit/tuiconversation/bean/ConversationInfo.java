// Stand-in for the conversation kit's row data, read from an IM conversation (one-to-one or a group's).
package com.tencent.qcloud.tuikit.tuiconversation.bean;

import com.tencent.imsdk.v2.V2TIMConversation;

public class ConversationInfo {
    private final V2TIMConversation conversation;

    public ConversationInfo(V2TIMConversation conversation) {
        this.conversation = conversation;
    }

    public String getConversationId() {
        return conversation.getConversationID();
    }

    /** The other user's IM id, or the group's id. */
    public String getId() {
        return isGroup() ? conversation.getGroupID() : conversation.getUserID();
    }

    public String getTitle() {
        return conversation.getShowName();
    }

    /** The other user's nickname (his IM id until the server has named him). */
    public String getShowName() {
        return conversation.getShowName();
    }

    public String getIconPath() {
        return conversation.getFaceUrl();
    }

    public boolean isGroup() {
        return conversation.getGroupID() != null;
    }

    /** Whether this row folds several group conversations (the stand-in has none). */
    public boolean isMarkFold() {
        return false;
    }

    public boolean isTop() {
        return conversation.isPinned();
    }

    public int getUnRead() {
        return conversation.getUnreadCount();
    }

    public V2TIMConversation getConversation() {
        return conversation;
    }
}
