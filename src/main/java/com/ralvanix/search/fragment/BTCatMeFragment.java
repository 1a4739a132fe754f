/*
 * Shows this engine's search results with a sort selector and a rating bar, and builds a
 * query-string URL for each fetch. Each URL is the base, the keyword as is, an optional "&s=" sort
 * parameter and "&p=" with the page, with no ".html" suffix. SearchResultUtil.getBTCatMe parses
 * the page, and empty results come back as null. Picking a sort updates checkid and calls the
 * inherited switchsort.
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

public class BTCatMeFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener{

    /**
     * Holds the selected sort button's id. The default sort, -1 and any unmatched id all leave the
     * "s" parameter out.
     */
    private int checkid;
    private RadioGroup radioGroup;


    /**
     * Stores the keyword and engine id in the argument Bundle under "keyword" and "engineid".
     */
    public static BTCatMeFragment newInstance(String key, String engineid) {
        BTCatMeFragment fragment = new BTCatMeFragment();
        Bundle args = new Bundle();
        args.putString("keyword", key);
        args.putString("engineid", engineid);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_btcat_me, container, false);

        radioGroup = view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Reads the initially checked button, because the listener reports only later changes.
        checkid = radioGroup.getCheckedRadioButtonId();

        empty = view.findViewById(R.id.empty);
        rateinfo = view.findViewById(R.id.rateinfo);
        ratebar = view.findViewById(R.id.rate);
        // Hides the rating widgets if this engine was already rated, and otherwise listens for a
        // score.
        if(SharePersistent.getInstance().getrateBoolean(getActivity(), engineid)){
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        }else{
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only user-made changes submit, rounded so that 2.5 stars sends 3.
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

        // Incremented before use, so each call builds the URL for the following page.
        pagecount++;

        try {
            // 搜索地址拼接

            StringBuilder surl = new StringBuilder(AESURL.decode("D14422DC879D1B837481642B4AEA12447B9AC6FA27E3DBF0F18D489E7801A780"));
            // The keyword is appended directly after the decoded base, without encoding.
            surl.append(keyword);
            if (checkid == R.id.defaultsort) {
                // default sort adds no parameter
            } else if (checkid == R.id.createtime) {
                surl.append("&s=datetime");
            } else if (checkid == R.id.filesize) {
                surl.append("&s=file_size");
            }
            // The page always goes last: file-size sort on page 2 ends in "&s=file_size&p=2".
            surl.append("&p=");
            surl.append(pagecount);
            url = surl.toString();

            List<SearchItem> list = SearchResultUtil.getBTCatMe(url);
            // Empty results are mapped to null, so they match the failure return.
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
        // checkid is updated first so that switchsort's reload, if any, sees the new choice.
        checkid = checkedId;
        switchsort();
    }


}
