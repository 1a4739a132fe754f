/*
 * Stand-in for the swipetoloadlayout library (not served by any registry): the load-more callback
 * of SwipeToLoadLayout. Written for this project from its callers.
 */
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
