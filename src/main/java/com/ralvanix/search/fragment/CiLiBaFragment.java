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

public class CiLiBaFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup radioGroup;
    /**
     * Sort button id consulted on every URL build.
     */
    private int checkid;

    public CiLiBaFragment() {
        // Required empty public constructor
    }

    public static CiLiBaFragment newInstance(String keyword, String engineid) {
        CiLiBaFragment ciLiBaFragment = new CiLiBaFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("engineid", engineid);
        ciLiBaFragment.setArguments(args);
        return ciLiBaFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ciliba, container, false);

        radioGroup = view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Preselected sort from the layout, or -1 when none is checked.
        checkid = radioGroup.getCheckedRadioButtonId();
        rateinfo = view.findViewById(R.id.rateinfo);
        ratebar = view.findViewById(R.id.rate);
        // A stored score for engineid hides the rating views and leaves them without a listener.
        boolean scored = SharePersistent.getInstance().getrateBoolean(getActivity(), engineid);
        if (scored) {
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        } else {
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only user input submits a score.
                    if (fromUser) {
                        // Whole score by rounding, e.g. 3.5 gives 4.
                        submitscore(Math.round(rating));
                    }
                }
            });
        }
        empty = view.findViewById(R.id.empty);
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        resultRecycle = view.findViewById(R.id.swipe_target);
        resultRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultRecycle.setItemAnimator(new DefaultItemAnimator());
        resultRecycle.setHasFixedSize(true);


        return view;
    }

    @Override
    public List<SearchItem> getsearchlist() {
        // Advanced before the request, so page 1 follows a counter of 0.
        pagecount += 1;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(AESURL.decode("BD2A51ED1C664091ED36F73248BC7BC0D5582BA27E512A80FDCB13FDCC09DABE"))
                    .append(keyword)
                    .append("_");
            // With no matching id nothing is appended, leaving two underscores in a row, e.g.
            // abc__2.html.
            if (checkid == R.id.createtime) {
                stringBuilder.append("time");
            } else if (checkid == R.id.redu) {
                stringBuilder.append("hits");
            } else if (checkid == R.id.filesize) {
                stringBuilder.append("size");
            }
            // E.g. keyword abc, size sort and page 2 give abc_size_2.html after the prefix.
            url = stringBuilder.append("_")
                    .append(pagecount)
                    .append(".html")
                    .toString();
            List<SearchItem> items = SearchResultUtil.getCiLiBa(url);
            // Null for no items; exceptions also fall through to null below.
            if (items != null && items.size() != 0) {
                return items;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Set before switchsort so following requests use this sort.
        this.checkid = checkedId;
        switchsort();
    }

}
