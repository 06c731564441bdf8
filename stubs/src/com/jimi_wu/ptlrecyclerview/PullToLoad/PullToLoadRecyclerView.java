// Replacement for the PTLRecyclerView library (com.jimi_wu.ptlrecyclerview), written for this project from its callers.
package com.jimi_wu.ptlrecyclerview.PullToLoad;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.jimi_wu.ptlrecyclerview.HeaderAndFooter.OnItemClickListener;
import com.jimi_wu.ptlrecyclerview.PullToRefresh.OnRefreshListener;

import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView with pull-to-refresh and load-more.
 * <p>
 * The adapter given to {@link #setAdapter} is wrapped: position 0 is a refresh header (1px high at
 * rest) and the last position a "loading" footer (1px high unless loading); the real items sit in
 * between. Both span the whole width of a grid.
 * <ul>
 * <li>Refresh: with the list at its top, dragging down pulls the header open (half the finger's
 * travel). Letting go once it is at least {@value #REFRESH_HEIGHT_DP}dp high keeps it open and calls
 * {@link OnRefreshListener#onStartRefreshing()}; less springs it shut. {@link #completeRefresh()}
 * shuts it and redraws every item.</li>
 * <li>Load more: when a scroll (a drag or fling towards the end, or a programmatic scrollBy) shows
 * the last real item while neither loading nor refreshing, the footer opens and
 * {@link OnLoadListener#onStartLoading(int)} gets the real adapter's item count.
 * {@link #completeLoad(int)} shuts the footer and announces the last {@code n} real items as
 * inserted.</li>
 * <li>A tap on an item calls {@link OnItemClickListener#OnItemClick(int)} with its index in the
 * real adapter.</li>
 * </ul>
 * Notifications the real adapter sends itself are passed on, shifted past the header.
 */
public class PullToLoadRecyclerView extends RecyclerView {

    private static final int REFRESH_HEIGHT_DP = 60;
    private static final int FOOTER_HEIGHT_DP = 44;
    /** Header height per pixel of finger travel. */
    private static final float PULL_RATIO = 0.5f;

    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final int touchSlop;
    private final int refreshHeight;
    private final int footerHeight;

    private WrapperAdapter wrapper;
    private OnRefreshListener onRefreshListener;
    private OnLoadListener onLoadListener;
    private OnItemClickListener onItemClickListener;

    private boolean refreshing;
    private boolean loading;
    private int headerHeight;

    // touch tracking
    private float downY;
    private float lastY;
    private boolean pulling;
    private float pullStartY;
    private boolean draggedTowardsEnd;

    public PullToLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        refreshHeight = Math.round(REFRESH_HEIGHT_DP * density);
        footerHeight = Math.round(FOOTER_HEIGHT_DP * density);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    maybeStartLoading();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A drag towards the end of a list too short to scroll still asks for more.
                if (newState == SCROLL_STATE_IDLE && draggedTowardsEnd) {
                    maybeStartLoading();
                }
            }
        });
    }

    // ---------------------------------------------------------------- public API

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapper != null) {
            wrapper.release();
            wrapper = null;
        }
        refreshing = false;
        loading = false;
        headerHeight = 0;
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        wrapper = new WrapperAdapter(adapter);
        super.setAdapter(wrapper);
        applySpanSizeLookup();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        applySpanSizeLookup();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Ends a refresh (and any load in progress): shuts the header and redraws every item from the caller's list. */
    public void completeRefresh() {
        refreshing = false;
        loading = false;
        setHeaderHeight(0);
        updateFooter();
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    /** Ends a load: shuts the footer and announces the last {@code loadItemCount} items as inserted. */
    public void completeLoad(int loadItemCount) {
        loading = false;
        updateFooter();
        if (wrapper == null) {
            return;
        }
        int realCount = wrapper.realCount();
        int count = Math.min(Math.max(loadItemCount, 0), realCount);
        if (count > 0) {
            wrapper.notifyItemRangeInserted(1 + realCount - count, count);
        }
    }

    // ---------------------------------------------------------------- pull to refresh

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (trackPull(e)) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        boolean wasPulling = pulling;
        if (trackPull(e)) {
            return true;
        }
        if (wasPulling && !pulling && action == MotionEvent.ACTION_MOVE) {
            // The header was pushed shut again: the list scrolls from here on, from this point.
            MotionEvent down = MotionEvent.obtain(e);
            down.setAction(MotionEvent.ACTION_DOWN);
            super.onTouchEvent(down);
            down.recycle();
            return true;
        }
        if (wasPulling && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            // The list did not move during the pull: end its touch handling without a fling.
            MotionEvent cancel = MotionEvent.obtain(e);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(e);
    }

    /**
     * Follows the finger; returns true while the event goes to pulling the header open. Called from
     * both onInterceptTouchEvent and onTouchEvent (every event reaches one of them; a DOWN may reach
     * both, which is harmless).
     */
    private boolean trackPull(MotionEvent e) {
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                lastY = y;
                pulling = false;
                draggedTowardsEnd = false;
                return false;
            case MotionEvent.ACTION_MOVE: {
                float previousY = lastY;
                lastY = y;
                if (y < downY - touchSlop) {
                    draggedTowardsEnd = true;
                }
                if (!pulling) {
                    if (canPull() && y - downY > touchSlop && y > previousY && isAtTop()) {
                        pulling = true;
                        pullStartY = previousY;
                    } else {
                        return false;
                    }
                }
                int height = Math.round((y - pullStartY) * PULL_RATIO);
                if (height <= 0) {
                    pulling = false;
                    setHeaderHeight(0);
                    return false;
                }
                setHeaderHeight(height);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    draggedTowardsEnd = false;
                    release(e.getActionMasked() == MotionEvent.ACTION_UP);
                }
                return false;
            default:
                return false;
        }
    }

    private boolean canPull() {
        return wrapper != null && onRefreshListener != null && !refreshing;
    }

    /** The list shows its first row at the top: the header (or else the first item) is not scrolled away. */
    private boolean isAtTop() {
        if (getChildCount() == 0) {
            return true;
        }
        View first = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getChildAdapterPosition(child);
            if (position == 0) {
                return child.getTop() >= getPaddingTop();
            }
            if (position == 1) {
                first = child;
            }
        }
        return first != null && first.getTop() >= getPaddingTop();
    }

    private void release(boolean up) {
        if (up && headerHeight >= refreshHeight && onRefreshListener != null) {
            refreshing = true;
            setHeaderHeight(refreshHeight);
            onRefreshListener.onStartRefreshing();
        } else {
            setHeaderHeight(0);
        }
    }

    private void setHeaderHeight(int height) {
        headerHeight = Math.max(0, height);
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder instanceof HeaderHolder) {
                ((HeaderHolder) holder).update(true);
            }
        }
    }

    // ---------------------------------------------------------------- load more

    private void maybeStartLoading() {
        if (onLoadListener == null || wrapper == null || loading || refreshing) {
            return;
        }
        int realCount = wrapper.realCount();
        if (realCount == 0 || lastVisiblePosition() < realCount) {
            return; // the last real item sits at wrapper position realCount
        }
        loading = true;
        draggedTowardsEnd = false;
        if (isComputingLayout()) {
            post(new Runnable() {
                @Override
                public void run() {
                    startLoading();
                }
            });
        } else {
            startLoading();
        }
    }

    private void startLoading() {
        if (!loading || wrapper == null) {
            return;
        }
        updateFooter();
        onLoadListener.onStartLoading(wrapper.realCount());
    }

    /** The highest wrapper position among the children that show at least partly. */
    private int lastVisiblePosition() {
        int last = NO_POSITION;
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getBottom() >= top && child.getTop() < bottom) {
                last = Math.max(last, getChildAdapterPosition(child));
            }
        }
        return last;
    }

    /** Opens the footer while loading, shuts it otherwise. */
    private void updateFooter() {
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder instanceof FooterHolder) {
                ((FooterHolder) holder).update(true);
            }
        }
    }

    // ---------------------------------------------------------------- grid spans

    private void applySpanSizeLookup() {
        LayoutManager layout = getLayoutManager();
        if (!(layout instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager grid = (GridLayoutManager) layout;
        GridLayoutManager.SpanSizeLookup current = grid.getSpanSizeLookup();
        if (!(current instanceof FullWidthSpanLookup)) {
            grid.setSpanSizeLookup(new FullWidthSpanLookup(grid, current));
        }
    }

    private class FullWidthSpanLookup extends GridLayoutManager.SpanSizeLookup {
        private final GridLayoutManager grid;
        private final GridLayoutManager.SpanSizeLookup inner;

        FullWidthSpanLookup(GridLayoutManager grid, GridLayoutManager.SpanSizeLookup inner) {
            this.grid = grid;
            this.inner = inner;
        }

        @Override
        public int getSpanSize(int position) {
            if (wrapper == null || wrapper.isHeaderOrFooter(position)) {
                return grid.getSpanCount();
            }
            return inner.getSpanSize(position - 1);
        }
    }

    // ---------------------------------------------------------------- wrapper adapter

    private ViewGroup.LayoutParams fullWidthParams(int height) {
        if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams params =
                    new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.setFullSpan(true);
            return params;
        }
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    private TextView indicator(int gravity) {
        TextView view = new TextView(getContext());
        view.setGravity(gravity);
        view.setTextColor(Color.GRAY);
        view.setTextSize(13);
        return view;
    }

    /**
     * Header and footer are never less than 1px high: a layout manager drops a 0-high row at the
     * edge of the list, and the header must stay laid out at the top to be pulled open.
     */
    private static void setHeight(View view, int height, boolean relayout) {
        height = Math.max(1, height);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            if (relayout) {
                view.setLayoutParams(params);
            } else {
                view.forceLayout(); // being bound inside a layout pass: just get re-measured
            }
        }
    }

    private class HeaderHolder extends ViewHolder {
        HeaderHolder() {
            super(indicator(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
            itemView.setPadding(0, 0, 0, Math.round(footerHeight / 4f));
            itemView.setLayoutParams(fullWidthParams(1));
        }

        void update(boolean relayout) {
            ((TextView) itemView).setText(refreshing ? "正在刷新..."
                    : headerHeight >= refreshHeight ? "释放立即刷新" : "下拉刷新");
            setHeight(itemView, headerHeight, relayout);
        }
    }

    private class FooterHolder extends ViewHolder {
        FooterHolder() {
            super(indicator(Gravity.CENTER));
            ((TextView) itemView).setText("正在加载...");
            itemView.setLayoutParams(fullWidthParams(1));
        }

        void update(boolean relayout) {
            setHeight(itemView, loading ? footerHeight : 0, relayout);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private class WrapperAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;
        private final AdapterDataObserver forwarder = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + 1, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                if (itemCount == 1) {
                    notifyItemMoved(fromPosition + 1, toPosition + 1);
                } else {
                    notifyDataSetChanged();
                }
            }
        };

        WrapperAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(forwarder);
        }

        void release() {
            inner.unregisterAdapterDataObserver(forwarder);
        }

        int realCount() {
            return inner.getItemCount();
        }

        boolean isHeaderOrFooter(int position) {
            return position == 0 || position == realCount() + 1;
        }

        @Override
        public int getItemCount() {
            return realCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position == realCount() + 1) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return new HeaderHolder();
            }
            if (viewType == TYPE_FOOTER) {
                return new FooterHolder();
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            onBindViewHolder(holder, position, Collections.emptyList());
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position, List<Object> payloads) {
            if (holder instanceof HeaderHolder) {
                ((HeaderHolder) holder).update(false);
                return;
            }
            if (holder instanceof FooterHolder) {
                ((FooterHolder) holder).update(false);
                return;
            }
            inner.onBindViewHolder(holder, position - 1, payloads);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (onItemClickListener != null && adapterPosition != NO_POSITION
                            && !isHeaderOrFooter(adapterPosition)) {
                        onItemClickListener.OnItemClick(adapterPosition - 1);
                    }
                }
            });
        }

        private boolean isOwn(ViewHolder holder) {
            return holder instanceof HeaderHolder || holder instanceof FooterHolder;
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!isOwn(holder)) {
                inner.onViewRecycled(holder);
            }
        }

        @Override
        public boolean onFailedToRecycleView(ViewHolder holder) {
            return isOwn(holder) ? super.onFailedToRecycleView(holder) : inner.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!isOwn(holder)) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!isOwn(holder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
