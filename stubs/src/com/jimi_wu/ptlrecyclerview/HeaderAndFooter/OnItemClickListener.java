// Replacement for the PTLRecyclerView library (com.jimi_wu.ptlrecyclerview), written for this project from its callers.
package com.jimi_wu.ptlrecyclerview.HeaderAndFooter;

/** Told when an item is tapped; {@code position} is its index in the real adapter (headers not counted). */
public interface OnItemClickListener {
    void OnItemClick(int position);
}
