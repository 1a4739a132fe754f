package com.ralvanix.search.fragment;

import com.ralvanix.search.R;

/**
 * Result page for the zhongziba engine, which has no sort choice.
 */
public class ZhongzibaFragment extends KeywordPageFragment {

    public static ZhongzibaFragment newInstance(String keyword, String engineid) {
        ZhongzibaFragment fragment = new ZhongzibaFragment();
        fragment.setArguments(arguments(keyword, engineid));
        return fragment;
    }

    @Override
    int layout() {
        return R.layout.fragment_zhongziba;
    }
}
