// Stand-in for a Tencent IM conversation: one-to-one with a user (his name and avatar), its
// messages and unread count, whether it is pinned, and whether it is hidden from the list until
// its next message.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation {
    final String userID;
    final List<V2TIMMessage> messages = new ArrayList<>();
    int unreadCount;
    boolean pinned, hidden;
    /** The other user's nickname and avatar, as the server last gave them (null until then). */
    String showName, faceUrl;

    V2TIMConversation(String userID) {
        this.userID = userID;
    }

    public String getConversationID() {
        return "c2c_" + userID;
    }

    public String getUserID() {
        return userID;
    }

    /** The other user's nickname, or his IM id until the server has named him. */
    public String getShowName() {
        return showName == null || showName.isEmpty() ? userID : showName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public V2TIMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isHidden() {
        return hidden;
    }
}
