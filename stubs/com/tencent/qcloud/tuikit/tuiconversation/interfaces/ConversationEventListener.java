// Stand-in for the conversation kit's event listener.
package com.tencent.qcloud.tuikit.tuiconversation.interfaces;

import com.tencent.imsdk.v2.V2TIMUserStatus;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

import java.util.List;

public interface ConversationEventListener {
    void onNewConversation(List<ConversationInfo> conversationInfo);

    void onFriendRemarkChanged(String conversationId, String remark);

    void onConversationChanged(List<ConversationInfo> conversationList);

    void onConversationDeleted(List<String> conversationIdList);

    boolean isTopConversation(String conversationId);

    void setConversationTop(String conversationId, boolean isTop, IUIKitCallback<Void> callBack);

    void onReceiveMessage(String conversationId, boolean isForward);

    void updateTotalUnreadMessageCount(long totalUnreadCount);

    long getUnreadTotal();

    void clearConversationMessage(String conversationId, boolean isForward);

    void clearFoldMarkAndDeleteConversation(String conversationId);

    void onMessageSendForHideConversation(String conversationId);

    void onUserStatusChanged(List<V2TIMUserStatus> userStatusList);

    void refreshUserStatusFragmentUI();

    void onSyncServerFinish();

    void onConversationLastMessageBeanChanged(String conversationId, TUIMessageBean messageBean);
}
