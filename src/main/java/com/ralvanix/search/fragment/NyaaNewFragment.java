/*
 * Search-result screen with no sort choice and no paging. Each getsearchlist call appends the
 * keyword to a decoded prefix and parses the result with SearchResultUtil.getNyaa. onCreateView
 * fills the inherited empty view, rating widgets and pull-to-load list fields.
 */
package com.ralvanix.search.fragment;

import android.content.Context;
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

public class NyaaNewFragment extends SearchResultFragment {

    @Override
    public List<SearchItem> getsearchlist() {
        // pagecount is neither read nor changed, so every call requests the same URL for a given
        // keyword.
        url = AESURL.decode("F9CCFF9172537B97236871E743C02CE8DDE8BEB8333DE9DE1C7920FB6FF14E13DAA8D976ED138E1AF385A30DA1AF18D7") + keyword;
        // No try block here: an exception from decode or getNyaa propagates to the caller rather
        // than becoming null.
        List<SearchItem> list = SearchResultUtil.getNyaa(url);
        // An empty list is returned as null so the caller sees no results.
        if (list != null && list.size() != 0) {
            return list;
        } else {
            return null;
        }
    }
    public static NyaaNewFragment newInstance(String keyword, String engineid) {
        NyaaNewFragment fragment = new NyaaNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putString("engineid", engineid);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nyaa_new, container, false);
        empty = view.findViewById(R.id.empty);
        rateinfo = view.findViewById(R.id.rateinfo);
        ratebar = view.findViewById(R.id.rate);
        // A rating already stored for this engineid hides the prompt and bar and leaves the bar
        // without a listener.
        if (SharePersistent.getInstance().getrateBoolean(getActivity(),engineid)) {
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        } else {
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Changes made from code are ignored; a user rating is rounded before
                    // submitting, e.g. 2.5 becomes 3.
                    if(fromUser){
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

    /**
     * Both lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
