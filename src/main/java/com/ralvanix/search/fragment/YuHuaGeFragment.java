package com.ralvanix.search.fragment;

import com.ralvanix.search.R;

/**
 * Result page for the yuhuage engine, which has no sort choice.
 */
public class YuHuaGeFragment extends KeywordPageFragment {

    public static YuHuaGeFragment newInstance(String keyword, String engineid) {
        YuHuaGeFragment fragment = new YuHuaGeFragment();
        fragment.setArguments(arguments(keyword, engineid));
        return fragment;
    }

    @Override
    int layout() {
        return R.layout.fragment_yuhuage;
    }
}
