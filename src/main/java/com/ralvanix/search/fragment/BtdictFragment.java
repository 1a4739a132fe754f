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
import com.ralvanix.search.po.BtdictRequestPO;
import com.ralvanix.search.po.SearchItem;
import com.ralvanix.search.util.SearchResultUtil;
import com.ralvanix.search.util.SharePersistent;
import com.google.gson.Gson;

import java.util.List;

public class BtdictFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup radioGroup;
    private int checkid;
    /**
     * Reused for every request body.
     */
    Gson gson = new Gson();

    public BtdictFragment() {
        // Required empty public constructor
    }

    public static BtdictFragment newInstance(String keyword, String engineid) {
        BtdictFragment btdictFragment = new BtdictFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("engineid", engineid);
        btdictFragment.setArguments(args);
        return btdictFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_btdict, container, false);

        radioGroup = view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Layout's preselected sort, or -1 if none, in which case no sort field is set on the
        // request.
        checkid = radioGroup.getCheckedRadioButtonId();
        empty = view.findViewById(R.id.empty);
        rateinfo = view.findViewById(R.id.rateinfo);
        ratebar = view.findViewById(R.id.rate);
        // After a score for engineid is stored, the rating views are hidden and no listener is
        // set.
        boolean scored = SharePersistent.getInstance().getrateBoolean(getActivity(), engineid);
        if (scored) {
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        } else {
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only user changes submit.
                    if (fromUser) {
                        // Rounded to a whole score, e.g. 3.5 to 4.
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
        // Updated before switchsort so the next request carries the new sort field.
        this.checkid = checkedId;
        switchsort();
    }

    @Override
    public List<SearchItem> getsearchlist() {
        // Page advances before the request; from 0 the first request asks for page 1.
        pagecount += 1;
        try {
            BtdictRequestPO po=new BtdictRequestPO();
            po.setFileName(keyword);
            if (checkid == R.id.createtime) {
                po.setSortBy("createDate");
            } else if (checkid == R.id.filesize) {
                po.setSortBy("fileSize");
            } else if (checkid == R.id.hot) {
                po.setSortBy("_score");
            }
            // Order is descending for every sort choice.
            po.setOrder("desc");
            // Ten items per requested page.
            po.setLimit(10);
            po.setPage(pagecount);
            List<SearchItem> searchItems=SearchResultUtil.getbtdict(gson.toJson(po));
            // Null for no results, an empty page or an exception.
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
