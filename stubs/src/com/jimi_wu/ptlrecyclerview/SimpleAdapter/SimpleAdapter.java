// Replacement for the PTLRecyclerView library (com.jimi_wu.ptlrecyclerview), written for this project from its callers.
package com.jimi_wu.ptlrecyclerview.SimpleAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A RecyclerView adapter over the caller's own list: every item gets a row inflated from
 * {@code layoutId}, filled by {@link #onBindViewHolder(ViewHolder, Object)}. The list is live; the
 * caller changes it and then tells the PullToLoadRecyclerView (completeRefresh / completeLoad).
 */
public abstract class SimpleAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    private final ArrayList<T> datas;
    private final int layoutId;

    public SimpleAdapter(Context context, ArrayList<T> datas, int layoutId) {
        this.mContext = context;
        this.datas = datas != null ? datas : new ArrayList<T>();
        this.layoutId = layoutId;
    }

    protected abstract void onBindViewHolder(ViewHolder holder, T data);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        onBindViewHolder(holder, datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
