// Stand-in for the conversation kit's presenter: loads the IM stand-in's conversations into the
// list (pinned first, hidden ones left out) and again when they change, tells the event bus and
// the service's listeners, and pins, hides and deletes conversations, reloading after each change.
package com.tencent.qcloud.tuikit.tuiconversation.presenter;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuiconversation.MessageListUpdataEvent;
import com.tencent.qcloud.tuikit.tuiconversation.TUIConversationService;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.widget.ConversationListAdapter;
import com.tencent.qcloud.tuikit.tuiconversation.interfaces.ConversationEventListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ConversationPresenter {
    private ConversationListAdapter adapter;

    /** The listener of the list last set up; one conversation list is on screen at a time. */
    private static V2TIMConversationListener active;

    /** Reloads the list whenever the IM stand-in's conversations change. */
    public void setConversationListener() {
        V2TIMManager.getConversationManager().removeConversationListener(active);
        active = new V2TIMConversationListener() {
            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                if (adapter != null) loadConversation(false);
            }
        };
        V2TIMManager.getConversationManager().addConversationListener(active);
    }

    /** The stand-in draws the classic list only, whatever the type. */
    public void setShowType(int showType) {
    }

    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
    }

    public void loadConversation(boolean refresh) {
        V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                List<ConversationInfo> pinned = new ArrayList<>();
                List<ConversationInfo> others = new ArrayList<>();
                for (V2TIMConversation conversation : result.getConversationList()) {
                    if (conversation.isHidden()) continue;
                    (conversation.isPinned() ? pinned : others).add(new ConversationInfo(conversation));
                }
                pinned.addAll(others);
                adapter.setDataSource(pinned);
                EventBus.getDefault().post(new MessageListUpdataEvent(pinned, 0, refresh));
                for (ConversationEventListener listener : TUIConversationService.getInstance().getConversationEventListenerList()) {
                    listener.onConversationChanged(pinned);
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    public void setConversationTop(ConversationInfo info, IUIKitCallback<Void> callback) {
        V2TIMManager.getConversationManager().pinConversation(info.getConversationId(), !info.isTop(), reloading(callback));
    }

    public void markConversationHidden(ConversationInfo info) {
        V2TIMManager.getConversationManager().hideConversation(info.getConversationId(), reloading(null));
    }

    public void deleteConversation(ConversationInfo info) {
        V2TIMManager.getConversationManager().deleteConversation(info.getConversationId(), reloading(null));
    }

    private V2TIMCallback reloading(IUIKitCallback<Void> callback) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                loadConversation(false);
                if (callback != null) callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError(code, desc, null);
            }
        };
    }
}
