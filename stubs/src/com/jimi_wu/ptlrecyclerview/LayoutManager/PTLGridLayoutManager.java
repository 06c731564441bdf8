// Replacement for the PTLRecyclerView library (com.jimi_wu.ptlrecyclerview), written for this project from its callers.
package com.jimi_wu.ptlrecyclerview.LayoutManager;

import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * The grid for a PullToLoadRecyclerView: a (staggered) grid with {@code spanCount} columns, which
 * needs no Context. The pull-to-refresh header and the loading footer span the whole width.
 */
public class PTLGridLayoutManager extends StaggeredGridLayoutManager {

    public PTLGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
