// Stand-in for a Tencent IM message: who sent it (his IM id and nickname) to whom (a user, or a
// group), when, and its text or custom data.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    final String userID, groupID;
    String sender, nickName;
    final boolean self;
    final long timestamp;
    final String text;
    final byte[] customData;

    V2TIMMessage(String userID, String groupID, boolean self, String text, byte[] customData) {
        this.userID = userID;
        this.groupID = groupID;
        this.self = self;
        this.timestamp = System.currentTimeMillis() / 1000;
        this.text = text;
        this.customData = customData;
    }

    /** The other user of the one-to-one conversation (null in a group). */
    public String getUserID() {
        return userID;
    }

    /** The group of a group message (null one-to-one). */
    public String getGroupID() {
        return groupID;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    /** The conversation it belongs to, as the IM stand-in keys it: the other user's id, or "group_" and the group's. */
    String key() {
        return groupID == null ? userID : "group_" + groupID;
    }

    public boolean isSelf() {
        return self;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** The text, or null for a custom message. */
    public String getText() {
        return text;
    }

    /** The custom data, or null for a text message. */
    public byte[] getCustomData() {
        return customData;
    }
}
