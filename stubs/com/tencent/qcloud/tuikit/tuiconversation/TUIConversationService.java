// Stand-in for the conversation kit's service: the listeners told when conversations change.
package com.tencent.qcloud.tuikit.tuiconversation;

import com.tencent.qcloud.tuikit.tuiconversation.interfaces.ConversationEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUIConversationService {
    private static final TUIConversationService instance = new TUIConversationService();
    private final List<ConversationEventListener> listeners = new CopyOnWriteArrayList<>();

    public static TUIConversationService getInstance() {
        return instance;
    }

    public void addConversationEventListener(ConversationEventListener listener) {
        listeners.add(listener);
    }

    public List<ConversationEventListener> getConversationEventListenerList() {
        return listeners;
    }
}
