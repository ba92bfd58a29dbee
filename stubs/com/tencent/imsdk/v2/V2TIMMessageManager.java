// Stand-in for Tencent IM's message manager: a conversation's messages (one-to-one, or a group's
// under its id), the latest first; and the listeners told of each message that arrives.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class V2TIMMessageManager {
    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        V2TIMManager.getInstance().messageListeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        V2TIMManager.getInstance().messageListeners.remove(listener);
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> messages = new ArrayList<>(V2TIMManager.getInstance().conversation(userID).messages);
        Collections.reverse(messages);
        int from = lastMsg == null ? 0 : messages.indexOf(lastMsg) + 1;
        callback.onSuccess(new ArrayList<>(messages.subList(from, Math.min(from + count, messages.size()))));
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        getC2CHistoryMessageList("group_" + groupID, count, lastMsg, callback);
    }
}
