// Stand-in for Tencent IM (its SDK needs native libraries that do not load on a JVM): one-to-one
// conversations held in this process. Messages the user sends are stored at once; with no IM
// server, nothing reaches another device.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class V2TIMManager {
    private static final V2TIMManager instance = new V2TIMManager();
    private final Map<String, V2TIMConversation> conversations = new LinkedHashMap<>();
    private final V2TIMConversationManager conversationManager = new V2TIMConversationManager();
    private final V2TIMMessageManager messageManager = new V2TIMMessageManager();

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMConversationManager getConversationManager() {
        return instance.conversationManager;
    }

    public static V2TIMMessageManager getMessageManager() {
        return instance.messageManager;
    }

    public V2TIMMessage sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(new V2TIMMessage(userID, true, text, null), callback);
    }

    public V2TIMMessage sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(new V2TIMMessage(userID, true, null, customData), callback);
    }

    private synchronized V2TIMMessage send(V2TIMMessage message, V2TIMValueCallback<V2TIMMessage> callback) {
        if (message.userID == null || message.userID.isEmpty()) {
            callback.onError(6017, "invalid userID");
            return message;
        }
        V2TIMConversation conversation = conversation(message.userID);
        conversation.messages.add(message);
        conversation.hidden = false;
        conversations.remove(message.userID);
        conversations.put(message.userID, conversation);
        callback.onSuccess(message);
        return message;
    }

    synchronized V2TIMConversation conversation(String userID) {
        V2TIMConversation conversation = conversations.get(userID);
        if (conversation == null) {
            conversation = new V2TIMConversation(userID);
            conversations.put(userID, conversation);
        }
        return conversation;
    }

    synchronized void remove(String userID) {
        conversations.remove(userID);
    }

    /** The conversations with messages, the latest first. */
    synchronized List<V2TIMConversation> conversations() {
        List<V2TIMConversation> list = new ArrayList<>();
        for (V2TIMConversation conversation : conversations.values()) {
            if (!conversation.messages.isEmpty()) list.add(0, conversation);
        }
        return list;
    }
}
