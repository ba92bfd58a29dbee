// Stand-in for Tencent IM's conversation listener: told when conversations change (a message sent
// or received, a count cleared).
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMConversationListener {
    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }
}
