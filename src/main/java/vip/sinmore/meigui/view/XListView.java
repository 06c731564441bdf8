package vip.sinmore.meigui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header and a load-more footer.
 * <p>
 * The header is the list's one header view, so list positions are one ahead of the adapter data.
 * Pulling down at the top past the threshold and letting go calls onRefresh; tapping the footer,
 * or scrolling to the end of the list, calls onLoadMore; a hidden footer only hides its hint, so
 * scrolling to the end still loads more. The indicators stay on until stopRefresh/stopLoadMore.
 * Without a listener the list still scrolls and pulls, and nothing is started.
 */
public class XListView extends ListView {

    // A pull moves the header by the finger distance divided by this.
    private static final float OFFSET_RATIO = 1.8f;
    private static final int REFRESH_HEIGHT_DP = 60;

    private static final String HINT_PULL = "下拉刷新";
    private static final String HINT_RELEASE = "松开刷新";
    private static final String HINT_REFRESHING = "正在刷新...";

    private IXListViewListener listener;
    private TextView headerView;
    private FootView footView;
    private int refreshHeight;
    private float lastY = -1;
    private boolean refreshing;
    private boolean loading;
    // The finger last moved up, towards the end of the list. Only such a scroll loads more, so
    // neither a layout nor a pull down on a short list starts loading.
    private boolean towardEnd;

    public XListView(Context context) {
        super(context);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                REFRESH_HEIGHT_DP, getResources().getDisplayMetrics());
        setOverScrollMode(OVER_SCROLL_NEVER);

        // 头部: its text's height is the pulled distance, 0 when idle.
        LinearLayout header = new LinearLayout(context);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextColor(Color.GRAY);
        headerView.setText(HINT_PULL);
        header.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Not selectable, so tapping it never reaches the item click listener.
        addHeaderView(header, null, false);

        // 底部
        footView = new FootView(context);
        footView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footView, null, false);

        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && towardEnd) {
                    towardEnd = false;
                    if (getLastVisiblePosition() == getCount() - 1) {
                        // Scrolled to the end and came to rest with the footer in view.
                        startLoadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public FootView getFootView() {
        return footView;
    }

    /**
     * 停止刷新
     */
    public void stopRefresh() {
        refreshing = false;
        headerView.setText(HINT_PULL);
        setHeaderHeight(0);
    }

    /**
     * 停止加载
     */
    public void stopLoadMore() {
        loading = false;
        footView.setLoading(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (deltaY != 0) {
                    towardEnd = deltaY < 0;
                }
                int height = headerHeight();
                if (!refreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
                    setHeaderHeight(Math.max(0, (int) (height + deltaY / OFFSET_RATIO)));
                    headerView.setText(headerHeight() > refreshHeight ? HINT_RELEASE : HINT_PULL);
                    // Keeps the list at its top while the header grows.
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing) {
                    boolean pulledFar = headerHeight() > refreshHeight;
                    if (pulledFar && ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
                        refreshing = true;
                        headerView.setText(HINT_REFRESHING);
                        setHeaderHeight(refreshHeight);
                        listener.onRefresh();
                    } else {
                        headerView.setText(HINT_PULL);
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startLoadMore() {
        if (loading || refreshing || listener == null) {
            return;
        }
        loading = true;
        footView.setLoading(true);
        listener.onLoadMore();
    }

    private int headerHeight() {
        return headerView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            headerView.setLayoutParams(lp);
        }
    }

    /**
     * 刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The load-more footer. hide() takes its hint out of sight, show() brings it back;
     * neither changes whether scrolling to the end loads more.
     */
    public static class FootView extends LinearLayout {

        private static final String HINT_NORMAL = "加载更多";
        private static final String HINT_LOADING = "正在加载...";

        private final TextView hintView;

        public FootView(Context context) {
            super(context);
            setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                    getResources().getDisplayMetrics());
            hintView = new TextView(context);
            hintView.setGravity(Gravity.CENTER);
            hintView.setTextColor(Color.GRAY);
            hintView.setPadding(0, padding, 0, padding);
            hintView.setText(HINT_NORMAL);
            addView(hintView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        public void hide() {
            hintView.setVisibility(GONE);
        }

        public void show() {
            hintView.setVisibility(VISIBLE);
        }

        void setLoading(boolean loading) {
            hintView.setText(loading ? HINT_LOADING : HINT_NORMAL);
        }
    }
}
