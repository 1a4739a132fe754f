package com.ralvanix.search.fragment;

import com.ralvanix.search.R;

/**
 * Result page for the btkitty engine, which has no sort choice.
 */
public class BTKittyFragment extends KeywordPageFragment {

    public static BTKittyFragment newInstance(String keyword, String engineid) {
        BTKittyFragment fragment = new BTKittyFragment();
        fragment.setArguments(arguments(keyword, engineid));
        return fragment;
    }

    @Override
    int layout() {
        return R.layout.fragment_btkitty;
    }
}
