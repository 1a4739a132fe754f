/*
 * Shows one engine's search results page by page, with a sort order picked from a radio group.
 * getsearchlist advances pagecount and builds a URL of the form base, keyword, underscore,
 * optional sort word and page number, then parses it with SearchResultUtil.getBTUrl. onCreateView
 * wires the radio group, the rating bar and the inherited list fields. A new selection is stored
 * in checkid before switchsort runs.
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

public class BTUrlFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;

    /**
     * Selected sort button id, taken from the layout at creation and updated by onCheckedChanged.
     */
    private int checkid;

    public static BTUrlFragment newInstance(String keyword, String engineid) {
        BTUrlFragment btUrlFragment = new BTUrlFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putString("engineid", engineid);
        btUrlFragment.setArguments(bundle);
        return btUrlFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bturl, container, false);
        radioGroup = view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // With no button checked this is -1, which matches no branch, so no sort word is added.
        checkid = radioGroup.getCheckedRadioButtonId();
        empty = view.findViewById(R.id.empty);
        rateinfo = view.findViewById(R.id.rateinfo);
        ratebar = view.findViewById(R.id.rate);
        // The rating controls are hidden once a flag is stored for this engineid.
        if (SharePersistent.getInstance().getrateBoolean(getActivity(), engineid)) {
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        } else {
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only user input sends a score, rounded to a whole number of stars.
                    if (fromUser) {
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

    /**
     * Each call first increments pagecount. For keyword abc on page 3 the URL ends in
     * abc_hits_3.html when hot is checked and in abc_3.html when no listed id matches. Empty
     * results and any exception return null.
     */
    @Override
    public List<SearchItem> getsearchlist() {
        pagecount++;
        try {
            StringBuilder surl = new StringBuilder();
            surl.append(AESURL.decode("56542710A255D1B0D3F0812D87FE213CB15D02C21B08FCB81EF97B0FCCCBD322"));
            surl.append(keyword).append("_");
            // An unmatched id adds no sort word, so the page number follows the keyword's
            // underscore directly.
            if (checkid == R.id.createtime) {
                surl.append("ctime_");
            } else if (checkid == R.id.filesize) {
                surl.append("size_");
            } else if (checkid == R.id.hot) {
                surl.append("hits_");
            }
            surl.append(pagecount).append(".html");
            url = surl.toString();
            List<SearchItem> results = SearchResultUtil.getBTUrl(url);
            if (results == null || results.size() == 0) {
                return null;
            }
            return results;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // checkid is updated before switchsort, so any page fetched afterwards carries the new
        // sort word.
        checkid = id;
        switchsort();
    }
}
