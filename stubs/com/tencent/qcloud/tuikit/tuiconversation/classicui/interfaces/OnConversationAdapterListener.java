// Stand-in for the conversation list's listener.
package com.tencent.qcloud.tuikit.tuiconversation.classicui.interfaces;

import android.view.View;

import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

import java.util.List;

public interface OnConversationAdapterListener {
    void onItemClick(View view, int position, ConversationInfo item);

    void onItemLongClick(View view, ConversationInfo item);

    void onConversationChanged(List<ConversationInfo> dataSource);
}
