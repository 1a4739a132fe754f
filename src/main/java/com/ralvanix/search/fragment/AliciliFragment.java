package com.ralvanix.search.fragment;

import com.ralvanix.search.R;

/**
 * Result page for the alicili engine, which has no sort choice.
 */
public class AliciliFragment extends KeywordPageFragment {

    public static AliciliFragment newInstance(String keyword, String engineid) {
        AliciliFragment fragment = new AliciliFragment();
        fragment.setArguments(arguments(keyword, engineid));
        return fragment;
    }

    @Override
    int layout() {
        return R.layout.fragment_alicili;
    }
}
