package com.ralvanix.search.fragment;

import com.ralvanix.search.R;

/**
 * Result page for the torrentproject engine, which has no sort choice.
 */
public class TorrentProjectFragment extends KeywordPageFragment {

    public static TorrentProjectFragment newInstance(String keyword, String engineid) {
        TorrentProjectFragment fragment = new TorrentProjectFragment();
        fragment.setArguments(arguments(keyword, engineid));
        return fragment;
    }

    @Override
    int layout() {
        return R.layout.fragment_torrentproject;
    }
}
