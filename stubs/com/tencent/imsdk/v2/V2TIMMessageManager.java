// Stand-in for Tencent IM's message manager: a one-to-one conversation's messages, the latest first.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class V2TIMMessageManager {
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> messages = new ArrayList<>(V2TIMManager.getInstance().conversation(userID).messages);
        Collections.reverse(messages);
        int from = lastMsg == null ? 0 : messages.indexOf(lastMsg) + 1;
        callback.onSuccess(new ArrayList<>(messages.subList(from, Math.min(from + count, messages.size()))));
    }
}
