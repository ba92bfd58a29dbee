/*
 * Shows one caller-supplied view as the only item of a RecyclerView, so a fixed layout can sit
 * inside a list. Nothing is bound per position; the same view instance is handed out every time a
 * holder is created.
 */
package app.nearby;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SingleViewAdapter extends RecyclerView.Adapter<SingleViewAdapter.SingleViewHolder> {

    /**
     * Owned by the adapter for its lifetime and reused if the list recreates the holder.
     */
    public final View view;  // 传入的任意布局的视图

    public SingleViewAdapter(View view) {
        this.view = view;
    }

    @NonNull
    @Override
    public SingleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 将传入的视图包装为 ViewHolder 返回
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);  // 移除视图，避免重复添加
        }
        // The view is detached from its old parent first because a view can have only one parent,
        // and adding it again would throw IllegalStateException.
        return new SingleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SingleViewHolder holder, int position) {
        // 不需要绑定数据，因为只显示一个静态视图
    }

    @Override
    public int getItemCount() {
        // 始终只有一个视图
        return 1;
    }

    // 自定义一个通用的 ViewHolder
    public static class SingleViewHolder extends RecyclerView.ViewHolder {
        public SingleViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
