// Stand-in for a Tencent IM message: who sent it to whom, when, and its text or custom data.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    final String userID;
    final boolean self;
    final long timestamp;
    final String text;
    final byte[] customData;

    V2TIMMessage(String userID, boolean self, String text, byte[] customData) {
        this.userID = userID;
        this.self = self;
        this.timestamp = System.currentTimeMillis() / 1000;
        this.text = text;
        this.customData = customData;
    }

    /** The other user of the one-to-one conversation. */
    public String getUserID() {
        return userID;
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
