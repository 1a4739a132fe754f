/*
 * Shared base for result pages of engines that list one paged result set per keyword. onCreateView
 * inflates the subclass's layout and finds the views the base class works with. It wires the
 * rating bar only when the stored rate flag for this engine id is false; otherwise the bar and its
 * text are hidden and no listener is set. getsearchlist fetches the next page on each call.
 */
package com.ralvanix.search.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.ralvanix.search.R;
import com.ralvanix.search.po.SearchItem;
import com.ralvanix.search.util.AESURL;
import com.ralvanix.search.util.SearchResultUtil;
import com.ralvanix.search.util.SharePersistent;

import java.util.List;

/**
 * Result page for an engine with no sort choice, in BtsoFragment's form: page n of a keyword is
 * the engine's address, keyed by its id, + keyword + "/page/" + n. A subclass gives its layout.
 */
public abstract class KeywordPageFragment extends SearchResultFragment {

    /**
     * Each subclass's newInstance passes this bundle as the fragment arguments, under the keys
     * keyword and engineid.
     */
    static Bundle arguments(String keyword, String engineid) {
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("engineid", engineid);
        return args;
    }

    abstract int layout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout(), container, false);

        empty = view.findViewById(R.id.empty);
        rateinfo = view.findViewById(R.id.rateinfo);
        ratebar = view.findViewById(R.id.rate);
        if (SharePersistent.getInstance().getrateBoolean(getActivity(), engineid)) {
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        } else {
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    if (fromUser) {
                        // Only changes made by the user are submitted, rounded to whole stars: 3.5
                        // becomes 4.
                        submitscore(Math.round(rating));
                    }
                }
            });
        }
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        resultRecycle = view.findViewById(R.id.swipe_target);
        resultRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultRecycle.setItemAnimator(new DefaultItemAnimator());
        resultRecycle.setHasFixedSize(true);

        return view;
    }

    @Override
    public List<SearchItem> getsearchlist() {
        // The counter moves on before the address is built, so each call asks for the next page.
        // For example, engine id x, keyword abc and a count of 2 before the call ask for
        // host/x/abc/page/3. The keyword is appended as it stands.
        pagecount += 1;
        url = AESURL.decode(engineid) + keyword + "/page/" + pagecount;
        List<SearchItem> items = SearchResultUtil.getBtSow(url);
        // An empty list is reported as null, the same as no list at all.
        if (items != null && items.size() != 0) {
            return items;
        } else {
            return null;
        }
    }
}
