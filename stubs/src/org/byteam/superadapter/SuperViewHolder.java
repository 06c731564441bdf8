// Replacement for the SuperAdapter library (org.byteam.superadapter), written for this project from its callers.
package org.byteam.superadapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The row holder handed to {@link SuperAdapter#onBind}: it looks views up once per row and keeps
 * them. It is a RecyclerView holder, and in a ListView it rides along as the row view's tag.
 */
public class SuperViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    SuperViewHolder(View itemView) {
        super(itemView);
    }

    /** The view with this id inside the row (cached), typed as the caller needs. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public SuperViewHolder setText(int viewId, CharSequence text) {
        TextView textView = findViewById(viewId);
        textView.setText(text);
        return this;
    }

    public SuperViewHolder setImageResource(int viewId, int resId) {
        ImageView imageView = findViewById(viewId);
        imageView.setImageResource(resId);
        return this;
    }
}
