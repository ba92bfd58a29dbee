package com.torteren.secondmoveliveproject.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The state of a list that has no rows to show: loading, empty or failed. Tapping the failure
 * notice asks to retry (and refresh); tapping the empty notice is its action.
 */
public class StateLayout extends FrameLayout {
    /** What the user asked of the state shown; each is optional. */
    public interface StateRefreshListener {
        default void onRefresh() {
        }

        default void onRetry() {
        }

        default void onEmptyAction() {
        }

        default void onLoadMore() {
        }
    }

    private final ProgressBar progress;
    private final TextView notice;
    private StateRefreshListener listener;
    private boolean failed;

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        notice = new TextView(context);
        notice.setGravity(Gravity.CENTER);
        notice.setPadding(0, 48, 0, 48);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(notice, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        notice.setOnClickListener(v -> {
            if (listener == null) return;
            if (failed) {
                listener.onRetry();
                listener.onRefresh();
            } else {
                listener.onEmptyAction();
            }
        });
        showLoading();
    }

    public void setRefreshListener(StateRefreshListener listener) {
        this.listener = listener;
    }

    public void showLoading() {
        show(true, "", false);
    }

    public void showEmpty() {
        show(false, "暂无内容", false);
    }

    public void showError() {
        show(false, "加载失败，点击重试", true);
    }

    private void show(boolean loading, String text, boolean failure) {
        failed = failure;
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        notice.setVisibility(loading ? View.GONE : View.VISIBLE);
        notice.setText(text);
    }

    /** The notice shown now. */
    public CharSequence getNotice() {
        return notice.getVisibility() == View.VISIBLE ? notice.getText() : "";
    }
}
