// Stand-in for Tencent IM's conversation manager: the conversations held in this process, the
// latest first; it pins, hides and deletes them, clears their unread counts and tells its
// listeners of changes.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {
    public void addConversationListener(V2TIMConversationListener listener) {
        V2TIMManager.getInstance().conversationListeners.add(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        V2TIMManager.getInstance().conversationListeners.remove(listener);
    }

    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        List<V2TIMConversation> all = V2TIMManager.getInstance().conversations();
        int from = (int) Math.min(nextSeq, all.size());
        int to = Math.min(from + count, all.size());
        callback.onSuccess(new V2TIMConversationResult(new ArrayList<>(all.subList(from, to)), to, to == all.size()));
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        V2TIMManager.getInstance().conversation(key(conversationID)).pinned = isPinned;
        callback.onSuccess();
    }

    /** Hides a conversation from the list until its next message (the stand-in's form of marking it hidden). */
    public void hideConversation(String conversationID, V2TIMCallback callback) {
        V2TIMManager.getInstance().conversation(key(conversationID)).hidden = true;
        callback.onSuccess();
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        V2TIMManager.getInstance().remove(key(conversationID));
        callback.onSuccess();
    }

    /** Marks a conversation read; an empty id marks every conversation read. */
    public void cleanConversationUnreadMessageCount(String conversationID, long cleanTimestamp, long cleanSequence, V2TIMCallback callback) {
        for (V2TIMConversation conversation : V2TIMManager.getInstance().conversations()) {
            if (conversationID.isEmpty() || conversation.getConversationID().equals(conversationID)) {
                conversation.unreadCount = 0;
                V2TIMManager.getInstance().changed(conversation);
            }
        }
        if (callback != null) callback.onSuccess();
    }

    /** The IM stand-in's key of a conversation: the user's id of a "c2c_" one, a group's "group_" id as it is. */
    private static String key(String conversationID) {
        return conversationID.startsWith("c2c_") ? conversationID.substring(4) : conversationID;
    }
}
