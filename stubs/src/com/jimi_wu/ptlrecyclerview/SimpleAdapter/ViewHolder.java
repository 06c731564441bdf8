// Replacement for the PTLRecyclerView library (com.jimi_wu.ptlrecyclerview), written for this project from its callers.
package com.jimi_wu.ptlrecyclerview.SimpleAdapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/** The row holder of a {@link SimpleAdapter}: looks views up once per row and keeps them. */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    ViewHolder(View itemView) {
        super(itemView);
    }

    /** The view with this id inside the row (cached), typed as the caller needs. */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }
}
