// Stand-in for a Tencent IM conversation: one-to-one with a user or a group's (its name and avatar), its
// messages and unread count, whether it is pinned, and whether it is hidden from the list until
// its next message.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation {
    final String userID, groupID;
    final List<V2TIMMessage> messages = new ArrayList<>();
    int unreadCount;
    boolean pinned, hidden;
    /** The other user's (or the group's) name and avatar, as the server last gave them (null until then). */
    String showName, faceUrl;

    /** The conversation under the IM stand-in's key: a user's IM id, or "group_" and a group's id. */
    V2TIMConversation(String key) {
        this.groupID = key.startsWith("group_") ? key.substring(6) : null;
        this.userID = groupID == null ? key : null;
    }

    public String getConversationID() {
        return groupID == null ? "c2c_" + userID : "group_" + groupID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getUserID() {
        return userID;
    }

    /** The other user's nickname (or the group's name), or the id until the server has named it. */
    public String getShowName() {
        return showName == null || showName.isEmpty() ? (groupID == null ? userID : groupID) : showName;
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
