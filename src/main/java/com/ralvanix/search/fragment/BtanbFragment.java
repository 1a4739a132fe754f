package com.ralvanix.search.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import com.ralvanix.search.R;
import com.ralvanix.search.po.SearchItem;
import com.ralvanix.search.util.AESURL;
import com.ralvanix.search.util.SearchResultUtil;
import com.ralvanix.search.util.SharePersistent;

import java.util.List;

public class BtanbFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup radioGroup;
    /**
     * Sort button id, kept current by onCheckedChanged and read at each URL build.
     */
    private int checkid;

    public BtanbFragment() {
        // Required empty public constructor
    }

    public static BtanbFragment newInstance(String keyword, String engineid) {
        BtanbFragment btanbFragment = new BtanbFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("engineid", engineid);
        btanbFragment.setArguments(args);
        return btanbFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_btanb, container, false);


        radioGroup = view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Initial sort is the layout's preselected button, or -1 if none, which leaves the URL
        // without a sort segment.
        checkid = radioGroup.getCheckedRadioButtonId();
        empty = view.findViewById(R.id.empty);
        rateinfo = view.findViewById(R.id.rateinfo);
        ratebar = view.findViewById(R.id.rate);
        // A stored score for engineid hides the rating views and skips the listener.
        boolean scored = SharePersistent.getInstance().getrateBoolean(getActivity(), engineid);
        if (scored) {
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        } else {
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Ignores programmatic rating changes.
                    if (fromUser) {
                        // Rounds to a whole score, e.g. 4.5 gives 5 and 2.4 gives 2.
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
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Set before switchsort so the next page request uses this sort.
        this.checkid = checkedId;
        switchsort();
    }

    @Override
    public List<SearchItem> getsearchlist() {
        // Incremented first, so a counter at 0 requests page 1.
        pagecount += 1;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(AESURL.decode("9C306758221204F6A04EDE56AE895CB679161B734E29920ECE29B6A1993B8DA1"))
                    .append(keyword);
            // Each segment pairs a sort key with a direction and ends in a dash that the page
            // number follows.
            if (checkid == R.id.createtime) {
                builder.append("-first-asc-");
            } else if (checkid == R.id.redu) {
                builder.append("-hot-desc-");
            } else if (checkid == R.id.lasttime) {
                builder.append("-last-asc-");
            } else if (checkid == R.id.filesize) {
                builder.append("-size-desc-");
            }

            // E.g. keyword abc, hot sort and page 3 append abc-hot-desc-3 to the prefix; with no
            // matching sort it is abc3.
            url= builder.append(pagecount)
                    .toString();
            List<SearchItem> searchItems = SearchResultUtil.getBtanb(url);
            // A null or empty list and an exception both return null.
            if (searchItems != null && searchItems.size() != 0) {
                return searchItems;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
