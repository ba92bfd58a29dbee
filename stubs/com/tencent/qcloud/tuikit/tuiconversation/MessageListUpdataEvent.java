// Stand-in for the conversation kit's list event: posted on the event bus (type 0) each time the
// list is loaded, with its conversations; refresh asks listeners to reload what they cached.
package com.tencent.qcloud.tuikit.tuiconversation;

import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

import java.util.List;

public class MessageListUpdataEvent {
    public final List<ConversationInfo> data;
    public final int type;
    public final boolean refresh;

    public MessageListUpdataEvent(List<ConversationInfo> data, int type, boolean refresh) {
        this.data = data;
        this.type = type;
        this.refresh = refresh;
    }
}
