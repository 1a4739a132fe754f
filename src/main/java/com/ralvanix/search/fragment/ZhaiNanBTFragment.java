package com.ralvanix.search.fragment;

import com.ralvanix.search.R;

/**
 * Result page for the zhainanbt engine, which has no sort choice.
 */
public class ZhaiNanBTFragment extends KeywordPageFragment {

    public static ZhaiNanBTFragment newInstance(String keyword, String engineid) {
        ZhaiNanBTFragment fragment = new ZhaiNanBTFragment();
        fragment.setArguments(arguments(keyword, engineid));
        return fragment;
    }

    @Override
    int layout() {
        return R.layout.fragment_zhainanbt;
    }
}
