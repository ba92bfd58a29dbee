// Stand-in for Tencent IM (its SDK needs native libraries that do not load on a JVM, and its
// server cannot be had). The logged-in user's conversations, one-to-one and in groups, are held in
// this process, apart from every other user's. A message sent is stored in the sender's
// conversation at once and handed to the server stand-in (IM_SEND), which holds it for the
// recipient, or each other member of the group; while a user is logged in,
// his device asks the server (IM_PULL) every POLL_MS for what it holds, as a push would arrive,
// and tells the app's listeners. Two app processes logged in as two users against one server
// stand-in see each other's messages.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    public static final long POLL_MS = 2000;
    private static final V2TIMManager instance = new V2TIMManager();
    private final Map<String, Map<String, V2TIMConversation>> conversationsByUser = new HashMap<>();
    private Map<String, V2TIMConversation> conversations = new LinkedHashMap<>();
    private String loginUser;
    private final V2TIMConversationManager conversationManager = new V2TIMConversationManager();
    private final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    final List<V2TIMAdvancedMsgListener> messageListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMConversationListener> conversationListeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = this::pull;

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMConversationManager getConversationManager() {
        return instance.conversationManager;
    }

    public static V2TIMMessageManager getMessageManager() {
        return instance.messageManager;
    }

    /** Logs the user in under his IM id: his conversations, and what the server holds for him from now on. */
    public synchronized void login(String userID, String userSig, V2TIMCallback callback) {
        loginUser = userID;
        conversations = conversationsByUser.computeIfAbsent(userID, k -> new LinkedHashMap<>());
        handler.removeCallbacks(poll);
        handler.post(poll);
        if (callback != null) callback.onSuccess();
    }

    public synchronized void logout(V2TIMCallback callback) {
        loginUser = null;
        conversations = new LinkedHashMap<>();
        handler.removeCallbacks(poll);
        if (callback != null) callback.onSuccess();
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    public V2TIMMessage sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(new V2TIMMessage(userID, null, true, text, null), callback);
    }

    public V2TIMMessage sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(new V2TIMMessage(userID, null, true, null, customData), callback);
    }

    public V2TIMMessage sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(new V2TIMMessage(null, groupID, true, text, null), callback);
    }

    private synchronized V2TIMMessage send(V2TIMMessage message, V2TIMValueCallback<V2TIMMessage> callback) {
        String to = message.groupID == null ? message.userID : message.groupID;
        if (to == null || to.isEmpty() || loginUser == null) {
            callback.onError(6017, "invalid userID");
            return message;
        }
        message.sender = loginUser;
        V2TIMConversation conversation = add(message);
        callback.onSuccess(message);
        changed(conversation);
        EasyHttp.post("api/IM_SEND").params(message.groupID == null ? "to" : "group", to).params("text", message.text == null ? "" : message.text)
                .params("custom", message.customData == null ? "" : Base64.encodeToString(message.customData, Base64.NO_WRAP))
                .accessToken(true).execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String answer) {
                        JSONObject data = new JSONObject();
                        try {
                            data = new JSONObject(answer).optJSONObject("data");
                        } catch (JSONException ignored) {
                        }
                        if (data == null) return;
                        conversation.showName = data.optString("name", conversation.showName);
                        conversation.faceUrl = data.optString("face", conversation.faceUrl);
                        changed(conversation);
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
        return message;
    }

    /** Asks the server for the messages it holds for the logged-in user, then asks again after POLL_MS. */
    private void pull() {
        String user = getLoginUser();
        if (user == null) return;
        EasyHttp.post("api/IM_PULL").accessToken(true).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String answer) {
                try {
                    JSONArray messages = new JSONObject(answer).optJSONArray("data");
                    for (int i = 0; messages != null && i < messages.length(); i++) {
                        if (user.equals(getLoginUser())) receive(messages.getJSONObject(i));
                    }
                } catch (JSONException ignored) {
                }
                again(user);
            }

            @Override
            public void onError(ApiException e) {
                again(user);
            }
        });
    }

    private synchronized void again(String user) {
        if (user.equals(loginUser)) {
            handler.removeCallbacks(poll);
            handler.postDelayed(poll, POLL_MS);
        }
    }

    private void receive(JSONObject json) {
        String custom = json.optString("custom"), group = json.optString("group");
        V2TIMMessage message = new V2TIMMessage(group.isEmpty() ? json.optString("from") : null, group.isEmpty() ? null : group,
                false, custom.isEmpty() ? json.optString("text") : null, custom.isEmpty() ? null : Base64.decode(custom, Base64.NO_WRAP));
        message.sender = json.optString("from");
        message.nickName = json.optString("name");
        V2TIMConversation conversation;
        synchronized (this) {
            conversation = add(message);
            conversation.unreadCount++;
            // A group's conversation goes under the group's name and avatar, a one-to-one under the sender's.
            conversation.showName = json.optString(group.isEmpty() ? "name" : "groupName", conversation.showName);
            conversation.faceUrl = json.optString(group.isEmpty() ? "face" : "groupFace", conversation.faceUrl);
        }
        for (V2TIMAdvancedMsgListener listener : messageListeners) listener.onRecvNewMessage(message);
        changed(conversation);
    }

    /** Adds a message to its conversation, which shows again and moves to the latest place. */
    private synchronized V2TIMConversation add(V2TIMMessage message) {
        V2TIMConversation conversation = conversation(message.key());
        conversation.messages.add(message);
        conversation.hidden = false;
        conversations.remove(message.key());
        conversations.put(message.key(), conversation);
        return conversation;
    }

    void changed(V2TIMConversation conversation) {
        for (V2TIMConversationListener listener : conversationListeners) listener.onConversationChanged(Collections.singletonList(conversation));
    }

    /** The conversation under its key: a user's IM id, or "group_" and a group's id. */
    synchronized V2TIMConversation conversation(String key) {
        V2TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new V2TIMConversation(key);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    synchronized void remove(String key) {
        conversations.remove(key);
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
