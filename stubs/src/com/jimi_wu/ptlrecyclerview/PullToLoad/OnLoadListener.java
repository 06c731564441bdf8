// Replacement for the PTLRecyclerView library (com.jimi_wu.ptlrecyclerview), written for this project from its callers.
package com.jimi_wu.ptlrecyclerview.PullToLoad;

/**
 * Told when the user has scrolled to the last item. {@code skip} is the number of items the real
 * adapter holds at that moment.
 */
public interface OnLoadListener {
    void onStartLoading(int skip);
}
