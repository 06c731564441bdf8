// Replacement for the PTLRecyclerView library (com.jimi_wu.ptlrecyclerview), written for this project from its callers.
package com.jimi_wu.ptlrecyclerview.PullToRefresh;

/** Told when the user has pulled the list down far enough at the top and let go. */
public interface OnRefreshListener {
    void onStartRefreshing();
}
