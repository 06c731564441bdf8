package vip.sinmore.meigui.view;

/**
 * Page events of ViewPagerLayoutManager.
 */
public interface OnViewPagerListener {

    /**
     * 布局完成: the first page has been laid out.
     */
    void onInitComplete();

    /**
     * 释放: the page at position has left the screen; isNext is true when the list moved on to a
     * later page.
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * 选中: the list has settled on the page at position; isBottom is true for the last page.
     */
    void onPageSelected(int position, boolean isBottom);
}
