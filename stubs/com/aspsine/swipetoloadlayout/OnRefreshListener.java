/*
 * Stand-in for the swipetoloadlayout library (not served by any registry): the refresh callback of
 * SwipeToLoadLayout. Written for this project from its callers.
 */
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
