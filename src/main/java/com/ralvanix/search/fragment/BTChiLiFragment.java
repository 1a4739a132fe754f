/*
 * Shows this engine's search results with a sort selector and a rating bar, and builds a paged URL
 * for each fetch. Unlike the other fragments here, it writes the sort segment before the keyword:
 * hot sort on page 1 builds "-hot/", then the keyword, then "/page-1.html". getsearchlist passes
 * the URL to SearchResultUtil.getbtchili and returns null for empty results or errors. Choosing a
 * sort updates checkid and calls the inherited switchsort.
 */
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

public class BTChiLiFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener{

    /**
     * Holds the selected sort button's id. With -1 or an unmatched id, not even the slash is
     * added, so the keyword directly follows the decoded base.
     */
    private int checkid;
    private RadioGroup radioGroup;


    /**
     * Keeps the keyword and engine id in the argument Bundle under "keyword" and "engineid".
     */
    public static BTChiLiFragment newInstance(String key, String engineid) {
        BTChiLiFragment fragment = new BTChiLiFragment();
        Bundle args = new Bundle();
        args.putString("keyword", key);
        args.putString("engineid", engineid);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_btchili, container, false);

        radioGroup = view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Seeds the sort from the layout, because the listener does not report the starting state.
        checkid = radioGroup.getCheckedRadioButtonId();

        empty = view.findViewById(R.id.empty);
        rateinfo = view.findViewById(R.id.rateinfo);
        ratebar = view.findViewById(R.id.rate);
        // Once this engine has a stored rating, the bar is hidden and never wired.
        if(SharePersistent.getInstance().getrateBoolean(getActivity(), engineid)){
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        }else{
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only user touches are sent, with the rating rounded to the nearest whole
                    // star.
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


    @Override
    public List<SearchItem> getsearchlist() {

        // Pre-incremented, so each call fetches the page after the last one built.
        pagecount++;

        try {
            // 搜索地址拼接
            StringBuilder surl = new StringBuilder(AESURL.decode("5F3DAB2D765C2A790BD946122E74B25AC5281FB79FC7DD7F15547D55DD191940"));
            // Relevance contributes just "/", and the other sorts add their suffix before the
            // slash.
            if (checkid == R.id.xiangguan) {
                surl.append("/");
            } else if (checkid == R.id.zuiremen) {
                surl.append("-hot/");
            } else if (checkid == R.id.createtime) {
                surl.append("-create/");
            } else if (checkid == R.id.shoulushijian) {
                surl.append("-update/");
            }
            surl.append(keyword);
            surl.append("/page-");
            surl.append(pagecount);
            surl.append(".html");
            url = surl.toString();

            List<SearchItem> list = SearchResultUtil.getbtchili(url);
            // No items and a failed parse both come back as null.
            if (list == null || list.size() == 0) {
                list = null;
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The new id is saved before switchsort so that any reload it starts uses it.
        checkid = checkedId;
        switchsort();
    }


}
