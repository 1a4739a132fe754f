/*
 * Shows one engine's results for a keyword as a single list, with no paging and no sort choice.
 * getsearchlist joins the decoded base address and the keyword, parses that page with
 * SearchResultUtil.getNyaa and returns null when nothing comes back. onCreateView inflates the
 * layout, sets up the optional rating bar and fills the inherited list fields.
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

public class BTTFragment extends SearchResultFragment {


    /**
     * pagecount is neither read nor changed here, so every call builds the same URL. There is no
     * try block, so an exception from decoding or fetching reaches the caller.
     */
    @Override
    public List<SearchItem> getsearchlist() {
        url = AESURL.decode("F9CCFF9172537B97236871E743C02CE8DDE8BEB8333DE9DE1C7920FB6FF14E13DAA8D976ED138E1AF385A30DA1AF18D7") + keyword;
        List<SearchItem> results = SearchResultUtil.getNyaa(url);
        // An empty list is turned into null, so callers see one signal for no results.
        if (results == null || results.size() == 0) {
            return null;
        }
        return results;
    }


    public static BTTFragment newInstance(String keyword, String engineid) {
        BTTFragment btTFragment = new BTTFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putString("engineid", engineid);
        btTFragment.setArguments(bundle);
        return btTFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nyaa_new, container, false);
        empty = view.findViewById(R.id.empty);
        rateinfo = view.findViewById(R.id.rateinfo);
        ratebar = view.findViewById(R.id.rate);
        // The rating bar and its text are hidden once a flag is stored for this engineid;
        // otherwise user ratings are sent.
        if (SharePersistent.getInstance().getrateBoolean(getActivity(), engineid)) {
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        } else {
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // fromUser filters out changes made in code; Math.round turns 2.5 stars into
                    // 3.
                    if (fromUser) {
                        submitscore(Math.round(rating));
                    }
                }
            });
        }
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        // The list id must match the target of swipeToLoadLayout in this layout, and the linear
        // manager stacks the results vertically.
        resultRecycle = view.findViewById(R.id.swipe_target);
        resultRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultRecycle.setItemAnimator(new DefaultItemAnimator());
        resultRecycle.setHasFixedSize(true);
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
