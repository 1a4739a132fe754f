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

public class CiLiGouFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup radioGroup;
    /**
     * Checked sort id, read whenever getsearchlist builds a URL.
     */
    private int checkid;

    public CiLiGouFragment() {
        // Required empty public constructor
    }

    public static CiLiGouFragment newInstance(String keyword, String engineid) {
        CiLiGouFragment ciLiGouFragment = new CiLiGouFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("engineid", engineid);
        ciLiGouFragment.setArguments(args);
        return ciLiGouFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ciligou, container, false);

        radioGroup = view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Initial sort from the layout; -1 if nothing is checked, which drops the sort segment.
        checkid = radioGroup.getCheckedRadioButtonId();
        empty = view.findViewById(R.id.empty);
        rateinfo = view.findViewById(R.id.rateinfo);
        ratebar = view.findViewById(R.id.rate);
        // Hides the rating views and skips the listener once a score for engineid is stored.
        boolean scored = SharePersistent.getInstance().getrateBoolean(getActivity(), engineid);
        if (scored) {
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        } else {
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Programmatic changes are ignored.
                    if (fromUser) {
                        // Submitted as a rounded whole score, e.g. 4.5 becomes 5.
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
        // Incremented first, so a counter of 0 requests page 1.
        pagecount += 1;
        try {
            StringBuilder builder = new StringBuilder();

            builder.append(AESURL.decode("ECE54632BB7BA350D823DC5FF267068546797F24E27AEA38077D36C9FAC6F712"))
                    .append(keyword);
            // With no match the page number follows the keyword directly, e.g. abc2.
            if (checkid == R.id.filesize) {
                builder.append("/size/");
            } else if (checkid == R.id.createtime) {
                builder.append("/time/");
            } else if (checkid == R.id.redu) {
                builder.append("/hot/");
            }
            // E.g. keyword abc, time sort and page 3 give abc/time/3 after the prefix.
            url=  builder.append(pagecount)
                    .toString();
            List<SearchItem> items = SearchResultUtil.getciligou(url);
            // A null or empty list skips this return and reaches the null below, as an exception
            // does.
            if (items != null && items.size() != 0) {
                return items;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Updated before switchsort so the next page uses the new sort.
        this.checkid = checkedId;
        switchsort();
    }

}
