package com.ralvanix.search.fragment;

import com.ralvanix.search.R;

/**
 * Result page for the zuijiacl engine, which has no sort choice.
 */
public class ZuiJiaClFragment extends KeywordPageFragment {

    public static ZuiJiaClFragment newInstance(String keyword, String engineid) {
        ZuiJiaClFragment fragment = new ZuiJiaClFragment();
        fragment.setArguments(arguments(keyword, engineid));
        return fragment;
    }

    @Override
    int layout() {
        return R.layout.fragment_zuijiacl;
    }
}
