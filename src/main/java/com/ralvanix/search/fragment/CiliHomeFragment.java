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

public class CiliHomeFragment extends SearchResultFragment {


    public CiliHomeFragment() {
        // Required empty public constructor
    }

    public static CiliHomeFragment newInstance(String keyword, String engineid) {
        CiliHomeFragment ciliHomeFragment = new CiliHomeFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("engineid", engineid);
        ciliHomeFragment.setArguments(args);
        return ciliHomeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cili_home, container, false);

        empty = view.findViewById(R.id.empty);
        rateinfo = view.findViewById(R.id.rateinfo);
        ratebar = view.findViewById(R.id.rate);
        // With a score already stored for engineid, the rating views are hidden and the listener
        // is never attached.
        boolean scored = SharePersistent.getInstance().getrateBoolean(getActivity(), engineid);
        if (scored) {
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        } else {
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only user touches submit.
                    if (fromUser) {
                        // Rounded to a whole score, e.g. 2.5 gives 3.
                        submitscore(Math.round(rating));
                    }
                }
            });
        }
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        resultRecycle = view.findViewById(R.id.swipe_target);
        resultRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultRecycle.setItemAnimator(new DefaultItemAnimator());
        // Declares that the list's own size does not change with its items.
        resultRecycle.setHasFixedSize(true);


        return view;
    }

    @Override
    public List<SearchItem> getsearchlist() {
        // Advances before the request, so from 0 the first call fetches page 1; the counter stays
        // advanced if nothing comes back.
        pagecount = pagecount + 1;
        try {

            // E.g. keyword abc and page 2 give the prefix plus abc_2.html.
            url = AESURL.decode("27F39C2CF6CA67CF72E0AC82F3EF41303418AD8C31A5E9CD024966A7F1E51309CF5F9996ACB4317857ABF297CC007E70")
                    + keyword
                    + "_"
                    + pagecount
                    + ".html";
            List<SearchItem> items = SearchResultUtil.getCiLiHome(url);
            // Null is returned for an empty or null list and, through the catch, for any
            // exception.
            if (items != null && items.size() != 0) {
                return items;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }


}
