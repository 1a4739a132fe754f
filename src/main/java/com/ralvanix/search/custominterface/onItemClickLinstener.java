package com.ralvanix.search.custominterface;

/**
 * Taps in a result list: a result, by its index in the list, or the banner.
 */
public interface onItemClickLinstener {
    void onItemClick(int position);

    void onBannerClick();
}
