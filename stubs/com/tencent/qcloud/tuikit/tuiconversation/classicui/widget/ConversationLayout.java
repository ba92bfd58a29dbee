// Stand-in for the conversation kit's list screen part: a frame holding the conversation list,
// which its presenter fills.
package com.tencent.qcloud.tuikit.tuiconversation.classicui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.presenter.ConversationPresenter;

public class ConversationLayout extends FrameLayout {
    private final ConversationListLayout conversationList;
    private ConversationPresenter presenter;

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        conversationList = new ConversationListLayout(context);
        addView(conversationList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPresenter(ConversationPresenter presenter) {
        this.presenter = presenter;
        presenter.setAdapter(conversationList.getAdapter());
        conversationList.setPresenter(presenter);
    }

    /** Loads the list. */
    public void initDefault() {
        presenter.loadConversation(false);
    }

    public ConversationListLayout getConversationList() {
        return conversationList;
    }

    /** Collapses the folded group row; the stand-in has no group conversations to fold. */
    public void hideFoldedItem(boolean hide) {
    }

    public void markConversationHidden(ConversationInfo info) {
        presenter.markConversationHidden(info);
    }

    public void deleteConversation(ConversationInfo info) {
        presenter.deleteConversation(info);
    }
}
