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

public class BtsoFragment extends SearchResultFragment {


    public BtsoFragment() {
        // Required empty public constructor
    }

    public static BtsoFragment newInstance(String keyword, String engineid) {
        BtsoFragment btsoFragment = new BtsoFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("engineid", engineid);
        btsoFragment.setArguments(args);
        return btsoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_btso, container, false);

        empty = view.findViewById(R.id.empty);
        rateinfo = view.findViewById(R.id.rateinfo);
        ratebar = view.findViewById(R.id.rate);
        // When a score for engineid is already stored, the rating views are hidden and no listener
        // is attached.
        boolean scored = SharePersistent.getInstance().getrateBoolean(getActivity(), engineid);
        if (scored) {
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        } else {
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Programmatic rating changes do not submit.
                    if (fromUser) {
                        // Rounds the rating, e.g. 2.5 gives 3.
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
        // Advanced before the request, so a counter at 0 fetches page 1.
        pagecount += 1;
        // No try block here, so an exception from decode or getBtSow reaches the caller rather
        // than becoming null. E.g. keyword abc and page 2 give the prefix plus abc/page/2.
        url = AESURL.decode("2F4DDC979443AF93DDF44BD4D9D6823CA0EE059BFD3BA6FD8B668903B80E3641") + keyword + "/page/" + pagecount;
        List<SearchItem> items = SearchResultUtil.getBtSow(url);
        // An empty list is turned into null as well.
        if (items != null && items.size() != 0) {
            return items;
        } else {
            return null;
        }
    }
}
