/*
 * Shows this engine's search results with a sort selector and a rating bar, and builds a paged URL
 * for each fetch. The URL is the base, then the keyword, then an "-sNd-" sort segment for three
 * sorts, then the page number and ".html". SearchResultUtil.getBtdao parses the page, and empty
 * results or a thrown exception give null. A sort change updates checkid and calls the inherited
 * switchsort.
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

public class BTDaoFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener{

    /**
     * Holds the selected sort button's id. Only three ids add a segment, and any other id,
     * including -1, puts the page number right after the keyword, e.g. the keyword followed by
     * "1.html".
     */
    private int checkid;
    private RadioGroup radioGroup;


    /**
     * Stores the keyword and engine id in the argument Bundle under "keyword" and "engineid".
     */
    public static BTDaoFragment newInstance(String key, String engineid) {
        BTDaoFragment fragment = new BTDaoFragment();
        Bundle args = new Bundle();
        args.putString("keyword", key);
        args.putString("engineid", engineid);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_btdao, container, false);

        radioGroup = view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Seeds checkid from the initially checked button, because the listener reports only
        // changes.
        checkid = radioGroup.getCheckedRadioButtonId();

        empty = view.findViewById(R.id.empty);
        rateinfo = view.findViewById(R.id.rateinfo);
        ratebar = view.findViewById(R.id.rate);
        // Skips the rating UI for an engine that already has a stored rating.
        if(SharePersistent.getInstance().getrateBoolean(getActivity(), engineid)){
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        }else{
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only user changes submit, as a rounded whole-star score.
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

        // Advanced before use, so each call targets the next page.
        pagecount++;

        try {
            // 搜索地址拼接
            StringBuilder surl = new StringBuilder(AESURL.decode("10DD24BC90922D82EC618BD206F14390FDB24386DD3D31A5BACEB26B21A0F5C7"));
            surl.append(keyword);
            // The sort number sits between "s" and "d": heat sort on page 3 ends with the keyword
            // followed by "-s2d-3.html".
            if (checkid == R.id.createtime) {
                surl.append("-s1d-");
            } else if (checkid == R.id.redu) {
                surl.append("-s2d-");
            } else if (checkid == R.id.filesize) {
                surl.append("-s3d-");
            }
            surl.append(pagecount);
            surl.append(".html");
            url = surl.toString();

            List<SearchItem> list = SearchResultUtil.getBtdao(url);
            // Empty results become null, so callers treat them like a failed fetch.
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
        // Set before switchsort so that any reload it triggers uses the new sort segment.
        checkid = checkedId;
        switchsort();
    }


}
