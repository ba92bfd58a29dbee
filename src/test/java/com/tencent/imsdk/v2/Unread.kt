package com.tencent.imsdk.v2

/** Gives a conversation unread messages, as messages from the other user would. */
fun markUnread(userID: String, count: Int) {
    V2TIMManager.getInstance().conversation(userID).unreadCount = count
}
