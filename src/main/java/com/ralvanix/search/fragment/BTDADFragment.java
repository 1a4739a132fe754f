/*
 * Shows this engine's search results with a sort selector and a rating bar, and builds a paged URL
 * for each fetch. The URL is the base, then the keyword, then a "-0-N-" sort code, then the page
 * number and ".html". getsearchlist returns SearchResultUtil.getbtdad's items, or null when there
 * are none or the fetch throws. A radio change stores the id and calls the inherited switchsort.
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

public class BTDADFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener{

    /**
     * Holds the selected sort button's id. Five ids map to codes 0 to 4, and -1 or any other id
     * adds no code, so the page number follows the keyword directly.
     */
    private int checkid;
    private RadioGroup radioGroup;


    /**
     * Puts the keyword and engine id in the argument Bundle under "keyword" and "engineid".
     */
    public static BTDADFragment newInstance(String key, String engineid) {
        BTDADFragment fragment = new BTDADFragment();
        Bundle args = new Bundle();
        args.putString("keyword", key);
        args.putString("engineid", engineid);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_btdad, container, false);

        radioGroup = view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Reads the default checked button, because the listener only sees later changes.
        checkid = radioGroup.getCheckedRadioButtonId();

        empty = view.findViewById(R.id.empty);
        rateinfo = view.findViewById(R.id.rateinfo);
        ratebar = view.findViewById(R.id.rate);
        // Hides the rating bar and caption once this engine has been rated, and otherwise waits
        // for a user score.
        if(SharePersistent.getInstance().getrateBoolean(getActivity(), engineid)){
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        }else{
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Programmatic updates are skipped, and the rating is rounded so that 4.5
                    // sends 5.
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

        // Incremented first, so each call builds the next page's URL.
        pagecount++;

        try {
            // 搜索地址拼接

            StringBuilder surl = new StringBuilder(AESURL.decode("6A52348E6AEAFD86637B2F8156565328D4D1A2F1D1702EB7816B437EE3443180"));
            surl.append(keyword);
            // Only the last sort digit varies: create-time sort on page 2 ends with the keyword
            // followed by "-0-2-2.html".
            if (checkid == R.id.xiangguan) {
                surl.append("-0-0-");
            } else if (checkid == R.id.filesize) {
                surl.append("-0-1-");
            } else if (checkid == R.id.createtime) {
                surl.append("-0-2-");
            } else if (checkid == R.id.redu) {
                surl.append("-0-3-");
            } else if (checkid == R.id.zuijin) {
                surl.append("-0-4-");
            }
            surl.append(pagecount);
            surl.append(".html");
            url = surl.toString();

            List<SearchItem> list = SearchResultUtil.getbtdad(url);
            // Turns an empty list into null to match the exception path.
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
        // Stored before switchsort so that a reload builds the URL with the new code.
        checkid = checkedId;
        switchsort();
    }


}
