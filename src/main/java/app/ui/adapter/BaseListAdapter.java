package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

/** BaseRecyclerAdapter under the names its other callers use: getLayoutId, onBind and ItemHolder. */
public abstract class BaseListAdapter<T> extends BaseRecyclerAdapter<T> {
    public BaseListAdapter(List<T> datas) {
        super(datas);
    }

    public abstract int getLayoutId();

    public abstract void onBind(ItemHolder holder, T data, int position);

    @Override
    public int getItemLayoutId() {
        return getLayoutId();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void bindItem(RowHolder holder, T item, int position) {
        onBind((ItemHolder) holder, item, position);
    }

    public static class ItemHolder extends RowHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
