package com.ralvanix.search.fragment;

import com.ralvanix.search.R;

/**
 * Result page for the zuixincl engine, which has no sort choice.
 */
public class ZuiXinCLFragment extends KeywordPageFragment {

    public static ZuiXinCLFragment newInstance(String keyword, String engineid) {
        ZuiXinCLFragment fragment = new ZuiXinCLFragment();
        fragment.setArguments(arguments(keyword, engineid));
        return fragment;
    }

    @Override
    int layout() {
        return R.layout.fragment_zuixincl;
    }
}
