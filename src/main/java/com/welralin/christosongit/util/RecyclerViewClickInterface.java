/*
 * Callback for a tap or a long press on a list item, given its position.
 */
package com.welralin.christosongit.util;

public interface RecyclerViewClickInterface {
    void onItemClick(int position);
    void onLongItemClick (int position);
}
