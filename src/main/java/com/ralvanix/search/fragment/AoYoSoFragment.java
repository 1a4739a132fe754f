package com.ralvanix.search.fragment;

import com.ralvanix.search.R;

/**
 * Result page for the aoyoso engine, which has no sort choice.
 */
public class AoYoSoFragment extends KeywordPageFragment {

    public static AoYoSoFragment newInstance(String keyword, String engineid) {
        AoYoSoFragment fragment = new AoYoSoFragment();
        fragment.setArguments(arguments(keyword, engineid));
        return fragment;
    }

    @Override
    int layout() {
        return R.layout.fragment_aoyoso;
    }
}
