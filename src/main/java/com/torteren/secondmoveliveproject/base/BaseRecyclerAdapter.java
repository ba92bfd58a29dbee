/*
 * Subclasses give a layout per view type and bind rows by position; the adapter inflates the
 * layout with the given context, wraps it in a RecyclerHolder and forwards binding to onBind.
 */
package com.torteren.secondmoveliveproject.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** A list adapter whose subclasses give each row's layout and bind it. */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerHolder> {
    protected final Context context;
    protected final List<T> list;

    public BaseRecyclerAdapter(Context context, List<T> list) {
        this.context = context;
        // The list is stored as given, so a caller who changes it must notify the adapter;
        // getItemCount reads its size each time.
        this.list = list;
    }

    public abstract int getLayoutId(int viewType);

    public abstract void onBind(RecyclerHolder holder, int position);

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerHolder(LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        onBind(holder, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
