package com.ralvanix.search.fragment;

import com.ralvanix.search.R;

/**
 * Result page for the renrencl engine, which has no sort choice.
 */
public class RenRenCLFragment extends KeywordPageFragment {

    public static RenRenCLFragment newInstance(String keyword, String engineid) {
        RenRenCLFragment fragment = new RenRenCLFragment();
        fragment.setArguments(arguments(keyword, engineid));
        return fragment;
    }

    @Override
    int layout() {
        return R.layout.fragment_renrencl;
    }
}
