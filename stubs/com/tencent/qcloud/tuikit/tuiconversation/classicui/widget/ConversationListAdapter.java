// Stand-in for the conversation kit's list adapter: an optional header view, then one row per
// conversation with its name (and a pin mark), its last message with the unread count, and the
// online status the server gave (QYCommon.infoMap). A long press marks its row until setClick(false).
package com.tencent.qcloud.tuikit.tuiconversation.classicui.widget;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.QYCommon;
import com.tencent.qcloud.tuikit.timcommon.UserOnlineBean;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.interfaces.OnConversationAdapterListener;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER = 1, ROW = 2;
    private List<ConversationInfo> data = new ArrayList<>();
    private View searchView;
    private OnConversationAdapterListener listener;
    private boolean click;
    private int currentPosition = -1;

    static class Row extends RecyclerView.ViewHolder {
        final TextView name, message, status;

        Row(LinearLayout view) {
            super(view);
            name = (TextView) view.getChildAt(0);
            message = (TextView) view.getChildAt(1);
            status = (TextView) view.getChildAt(2);
        }
    }

    public void setSearchView(View searchView) {
        this.searchView = searchView;
        notifyDataSetChanged();
    }

    void setOnConversationAdapterListener(OnConversationAdapterListener listener) {
        this.listener = listener;
    }

    public void setDataSource(List<ConversationInfo> data) {
        this.data = data;
        notifyDataSetChanged();
        if (listener != null) listener.onConversationChanged(data);
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    private int offset() {
        return searchView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < offset() ? HEADER : ROW;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            if (searchView.getParent() != null) ((ViewGroup) searchView.getParent()).removeView(searchView);
            return new RecyclerView.ViewHolder(searchView) {
            };
        }
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = Math.round(12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        for (int i = 0; i < 3; i++) row.addView(new TextView(parent.getContext()));
        return new Row(row);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof Row)) return;
        Row row = (Row) holder;
        ConversationInfo info = data.get(position - offset());
        row.name.setText(info.isTop() ? info.getShowName() + " · 置顶" : info.getShowName());
        V2TIMMessage last = info.getConversation().getLastMessage();
        String text = last == null ? "" : ChatMessageParser.parseMessage(last).onGetDisplayString();
        row.message.setText(info.getUnRead() > 0 ? text + " (" + info.getUnRead() + ")" : text);
        UserOnlineBean.DataBean online = QYCommon.infoMap.get(info.getId());
        row.status.setText(online == null ? "" : online.onlinestatus == 1 ? "在线" : "离线");
        row.itemView.setBackgroundColor(click && position == currentPosition ? Color.parseColor("#EEEEEE") : Color.TRANSPARENT);
        row.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(v, holder.getAdapterPosition(), info);
        });
        row.itemView.setOnLongClickListener(v -> {
            click = true;
            currentPosition = holder.getAdapterPosition();
            notifyItemChanged(currentPosition);
            if (listener != null) listener.onItemLongClick(v, info);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return data.size() + offset();
    }
}
