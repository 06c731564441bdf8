// Replacement for the SuperAdapter library (org.byteam.superadapter), written for this project from its callers.
package org.byteam.superadapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One adapter for both kinds of list: it is a {@link RecyclerView.Adapter} and a {@link ListAdapter}
 * (ListView, XListView, MyListView). Every row is inflated from {@code layoutResId} and filled by
 * {@link #onBind}. The list passed to the constructor is the live backing list.
 * <p>
 * Notifications reach both kinds of host: {@link #notifyDataSetChanged()} (RecyclerView's, final)
 * and the item-range notifications are forwarded to the ListView observers by an observer this
 * adapter registers on itself, and {@link #notifyDataSetHasChanged()} goes the same way.
 */
public abstract class SuperAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> implements ListAdapter {

    private final Context context;
    private final List<T> data;
    private final int layoutResId;
    private final DataSetObservable listObservers = new DataSetObservable();

    public SuperAdapter(Context context, List<T> items, int layoutResId) {
        this.context = context;
        this.data = items != null ? items : new ArrayList<T>();
        this.layoutResId = layoutResId;
        // RecyclerView notifications (including the final notifyDataSetChanged) also redraw a ListView.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                listObservers.notifyChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                listObservers.notifyChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                listObservers.notifyChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                listObservers.notifyChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                listObservers.notifyChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                listObservers.notifyChanged();
            }
        });
    }

    /**
     * Fills one row. {@code layoutPosition} is the item's index in the backing list (in a ListView
     * it does not count the ListView's header views).
     */
    public abstract void onBind(SuperViewHolder holder, int viewType, int layoutPosition, T item);

    // ---- data ----

    /** The live backing list (the one passed to the constructor). */
    public List<T> getList() {
        return data;
    }

    /** Same as {@link #getList()}. */
    public List<T> getData() {
        return data;
    }

    /** Makes the rows exactly {@code items} (none when it is null or empty) and redraws. */
    public void replaceAll(List<T> items) {
        if (items == data) {
            notifyDataSetChanged();
            return;
        }
        List<T> copy = items != null ? new ArrayList<T>(items) : new ArrayList<T>();
        data.clear();
        data.addAll(copy);
        notifyDataSetChanged();
    }

    /** Appends {@code items} at the end and announces them as inserted; null or empty does nothing. */
    public void addAll(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = data.size();
        List<T> copy = new ArrayList<T>(items);
        data.addAll(copy);
        notifyItemRangeInserted(start, copy.size());
    }

    /** Removes every row and redraws. */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /** Redraws the rows after the items changed, in a ListView as in a RecyclerView. */
    public void notifyDataSetHasChanged() {
        notifyDataSetChanged();
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new SuperViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBind(holder, getItemViewType(position), position, data.get(position));
    }

    // ---- ListAdapter ----

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuperViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof SuperViewHolder)) {
            Context inflateContext = parent != null ? parent.getContext() : context;
            View view = LayoutInflater.from(inflateContext).inflate(layoutResId, parent, false);
            holder = new SuperViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (SuperViewHolder) convertView.getTag();
        }
        onBind(holder, getItemViewType(position), position, data.get(position));
        return holder.itemView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return data.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        listObservers.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        listObservers.unregisterObserver(observer);
    }
}
