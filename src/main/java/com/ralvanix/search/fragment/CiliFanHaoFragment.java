package com.ralvanix.search.fragment;

import com.ralvanix.search.R;

/**
 * Result page for the cilifanhao engine, which has no sort choice.
 */
public class CiliFanHaoFragment extends KeywordPageFragment {

    public static CiliFanHaoFragment newInstance(String keyword, String engineid) {
        CiliFanHaoFragment fragment = new CiliFanHaoFragment();
        fragment.setArguments(arguments(keyword, engineid));
        return fragment;
    }

    @Override
    int layout() {
        return R.layout.fragment_cilifanhao;
    }
}
