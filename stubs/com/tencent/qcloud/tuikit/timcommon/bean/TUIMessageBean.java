// Stand-in for the chat kit's message: what a list shows for an IM message.
package com.tencent.qcloud.tuikit.timcommon.bean;

import com.tencent.imsdk.v2.V2TIMMessage;

public class TUIMessageBean {
    private final V2TIMMessage message;

    public TUIMessageBean(V2TIMMessage message) {
        this.message = message;
    }

    /** The text, or "[自定义消息]" for a custom message. */
    public String onGetDisplayString() {
        return message.getText() != null ? message.getText() : "[自定义消息]";
    }
}
