/*
 * Shows one engine's search results for a keyword, page by page, with a sort order the user can
 * change. newInstance stores keyword and engineid in the arguments. onCreateView wires the sort
 * buttons, the optional rating bar and the result list into inherited fields. Each getsearchlist
 * call builds a page URL from the decoded base, the keyword, the page number and a sort suffix
 * chosen by checkid, then parses it with SearchResultUtil.getBTDigg.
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

public class BTDiggFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;

    /**
     * Id of the checked sort button, read when the view is built and replaced on each selection
     * change.
     */
    private int checkid;

    public static BTDiggFragment newInstance(String keyword, String engineid) {
        BTDiggFragment btDiggFragment = new BTDiggFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putString("engineid", engineid);
        btDiggFragment.setArguments(bundle);
        return btDiggFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_btdigg, container, false);
        radioGroup = view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Reading the id here makes the first page use the sort preselected in the layout; with
        // nothing checked the id is -1 and no suffix is added.
        checkid = radioGroup.getCheckedRadioButtonId();
        empty = view.findViewById(R.id.empty);
        rateinfo = view.findViewById(R.id.rateinfo);
        ratebar = view.findViewById(R.id.rate);
        // The rating widgets are hidden once a flag is stored for this engineid; otherwise a
        // listener is attached.
        if (SharePersistent.getInstance().getrateBoolean(getActivity(), engineid)) {
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        } else {
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only user touches submit a score, and the stars are rounded, so 3.5 becomes
                    // 4.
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
     * pagecount rises before the URL is built, so each call asks for the next page; keyword abc,
     * page 2 and createtime give a URL ending in abc-2-time.html. An empty list, a null list and
     * any exception all return null, so callers only test for null.
     */
    @Override
    public List<SearchItem> getsearchlist() {
        pagecount++;
        try {
            StringBuilder surl = new StringBuilder();
            surl.append(AESURL.decode("8EA4B51F13A57883F882AC0CB8E102B31C76EBAED8DF59325A20EBF3FD4CED6C"));
            surl.append(keyword).append("-").append(pagecount);
            if (checkid == R.id.defaultsort) {
                // default sort adds no suffix
            } else if (checkid == R.id.createtime) {
                surl.append("-time");
            } else if (checkid == R.id.filesize) {
                surl.append("-size");
            } else if (checkid == R.id.viewcount) {
                surl.append("-views");
            }
            surl.append(".html");
            url = surl.toString();
            List<SearchItem> results = SearchResultUtil.getBTDigg(url);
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
        // checkid is stored before switchsort runs, so pages fetched afterwards carry the new
        // suffix.
        checkid = id;
        switchsort();
    }
}
