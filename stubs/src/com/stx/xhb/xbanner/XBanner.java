// Replacement for the XBanner library (com.stx.xhb.xbanner), written for this project from its callers.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * An image carousel: one page per model, each page an ImageView that the caller fills through
 * {@link XBannerAdapter#loadBanner}. Pages turn by themselves every {@link #setmAutoPalyTime}
 * milliseconds (wrapping from the last page back to the first) while the view is attached and not
 * being touched. A tap on a page reports its real index to {@link OnItemClickListener}. Each page
 * is a FrameLayout tagged with its index (Integer) holding the ImageView.
 */
public class XBanner extends ViewPager {

    /** Fills a page: {@code view} is the page's ImageView, {@code model} the page's data item. */
    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, int position);
    }

    private final List<Object> models = new ArrayList<>();
    private XBannerAdapter bannerAdapter;
    private OnItemClickListener itemClickListener;
    private int autoPlayTime = 5000;
    private boolean touching;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            int count = models.size();
            if (count > 1 && !touching) {
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            scheduleAutoPlay();
        }
    };

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new Pages());
    }

    /** One page per model; {@code tips} (captions) is ignored, as the app always passes null. */
    public void setData(List<?> models, List<String> tips) {
        this.models.clear();
        if (models != null) {
            this.models.addAll(models);
        }
        refreshPages();
        scheduleAutoPlay();
    }

    public void setmAutoPalyTime(int millis) {
        autoPlayTime = millis;
        scheduleAutoPlay();
    }

    public void setmAdapter(XBannerAdapter adapter) {
        bannerAdapter = adapter;
        refreshPages();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private void refreshPages() {
        PagerAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void scheduleAutoPlay() {
        removeCallbacks(autoPlay);
        if (autoPlayTime > 0 && models.size() > 1 && isAttachedToWindow()) {
            postDelayed(autoPlay, autoPlayTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            scheduleAutoPlay(); // a full interval again after the user lets go
        }
        return super.dispatchTouchEvent(ev);
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt whenever the data or the adapter changes, so they get bound again.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Context context = container.getContext();
            // The page is a frame tagged with its index (findViewWithTag(index) finds it); the
            // ImageView inside stays untagged, free for image loaders that tag their targets.
            FrameLayout page = new FrameLayout(context);
            page.setTag(position);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.addView(image, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(XBanner.this, position);
                    }
                }
            });
            container.addView(page);
            if (bannerAdapter != null) {
                bannerAdapter.loadBanner(XBanner.this, models.get(position), image, position);
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
