/*
 * Turns a linear list into one-page-at-a-time paging by binding a PagerSnapHelper when the manager
 * is attached to a RecyclerView, and unbinding it on detach. The two scroll methods record the
 * sign of each scroll in drift. A child view that leaves the window is then reported as released,
 * with its direction taken from that last scroll. After the first layout with children it reports
 * init once and remembers the snapped page. Each time scrolling comes to rest on a different
 * snapped page, it reports that page as selected.
 */
package vip.sinmore.meigui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A LinearLayoutManager that turns one full page at a time, like a ViewPager, and reports the
 * page events to an OnViewPagerListener.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private final PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener onViewPagerListener;
    /**
     * The RecyclerView this manager is hooked to, or null while detached; it is compared on attach
     * and detach so the hooks are added and removed once per attachment.
     */
    private RecyclerView recyclerView;
    // Sign of the last scroll: >= 0 towards later pages, < 0 towards earlier ones.
    private int drift;
    /**
     * Set by the first layout that has children and a listener; never reset, so later layouts do
     * not report init again.
     */
    private boolean initReported;
    /**
     * Page last reported. Init sets it to the first snapped page, so settling on that page does
     * not also fire onPageSelected.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    private final RecyclerView.OnChildAttachStateChangeListener childListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    int position = getPosition(view);
                    if (onViewPagerListener != null && position != RecyclerView.NO_POSITION) {
                        // The direction comes from the last scroll before the detach. For example,
                        // a swipe up in a vertical list gives dy > 0, so the page leaving the top
                        // is released with isNext true.
                        onViewPagerListener.onPageRelease(drift >= 0, position);
                    }
                }
            };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        onViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Skips re-registering when the same RecyclerView attaches again while still held, which
        // would add the child listener twice.
        if (recyclerView != view) {
            recyclerView = view;
            pagerSnapHelper.attachToRecyclerView(view);
            view.addOnChildAttachStateChangeListener(childListener);
        }
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        if (recyclerView == view) {
            view.removeOnChildAttachStateChangeListener(childListener);
            pagerSnapHelper.attachToRecyclerView(null);
            recyclerView = null;
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Runs after every layout pass. With an empty adapter, or no listener yet, init waits for
        // a later layout that has both.
        if (!initReported && onViewPagerListener != null && getChildCount() > 0) {
            initReported = true;
            // May be null; init is then still reported, but no page is remembered.
            View page = pagerSnapHelper.findSnapView(this);
            if (page != null) {
                selectedPosition = getPosition(page);
            }
            onViewPagerListener.onInitComplete();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only the rest state settles a page; dragging and settling states are ignored.
        if (state != RecyclerView.SCROLL_STATE_IDLE || onViewPagerListener == null) {
            return;
        }
        View page = pagerSnapHelper.findSnapView(this);
        if (page == null) {
            return;
        }
        int position = getPosition(page);
        // Reports only a change, so a drag that snaps back to the same page fires nothing.
        // isBottom is true for the last index, e.g. position 9 with 10 items.
        if (position != selectedPosition) {
            selectedPosition = position;
            onViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Recorded before scrolling, so children that this scroll detaches see this scroll's
        // direction.
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
