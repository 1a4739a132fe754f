/*
 * Shows one engine's search results page by page, sorted by the checked radio button. Each
 * getsearchlist call advances pagecount and builds a URL from the decoded base, the keyword, a
 * slash, a sort prefix and the page number, then parses it with SearchResultUtil.getBTMye.
 * onCreateView wires the radio group, the optional rating bar and the list fields inherited from
 * SearchResultFragment. A change of selection stores the new id before calling switchsort.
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

public class BTmyeFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;

    /**
     * Id of the checked sort button, consulted on each page request.
     */
    private int checkid;

    /**
     * pagecount is incremented before the URL is built, so each call requests the next page. For
     * keyword abc, page 2 and filesize the URL ends in abc/size-2.html; an id matching no branch
     * gives abc/2.html. A null or empty list, or any exception, returns null.
     */
    @Override
    public List<SearchItem> getsearchlist() {
        pagecount++;
        try {
            StringBuilder surl = new StringBuilder();
            surl.append(AESURL.decode("8C9D14C1460E2CA189B2AAC3A0AEF0F37D3034D9469E6B6A9FC6873FF3875383"));
            surl.append(keyword).append("/");
            if (checkid == R.id.hot) {
                surl.append("default-");


            } else if (checkid == R.id.createtime) {
                surl.append("time-");
            } else if (checkid == R.id.filesize) {
                surl.append("size-");
            } else if (checkid == R.id.xiangguan) {
                surl.append("rela-");
            }
            surl.append(pagecount).append(".html");
            url = surl.toString();
            List<SearchItem> results = SearchResultUtil.getBTMye(url);
            if (results == null || results.size() == 0) {
                return null;
            }
            return results;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static BTmyeFragment newInstance(String keyword, String engineid) {
        BTmyeFragment btmyeFragment = new BTmyeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putString("engineid", engineid);
        btmyeFragment.setArguments(bundle);
        return btmyeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_btmye, container, false);
        radioGroup = view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Taking the preselected id here makes the first request use the layout's default sort.
        checkid = radioGroup.getCheckedRadioButtonId();
        empty = view.findViewById(R.id.empty);
        rateinfo = view.findViewById(R.id.rateinfo);
        ratebar = view.findViewById(R.id.rate);
        // The rating controls are hidden when a flag is stored for this engineid; otherwise a user
        // rating is submitted.
        if (SharePersistent.getInstance().getrateBoolean(getActivity(), engineid)) {
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        } else {
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Changes made in code are ignored; 3.5 stars rounds to a score of 4.
                    if (fromUser) {
                        submitscore(Math.round(rating));
                    }
                }
            });
        }
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        resultRecycle = view.findViewById(R.id.swipe_target);
        // The list stacks results vertically, and setHasFixedSize lets new items skip remeasuring
        // the list itself.
        resultRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultRecycle.setItemAnimator(new DefaultItemAnimator());
        resultRecycle.setHasFixedSize(true);
        return view;
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // checkid is stored before switchsort so later pages use the new prefix.
        checkid = id;
        switchsort();
    }
}
