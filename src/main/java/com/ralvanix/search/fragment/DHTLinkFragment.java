/*
 * Lists one search engine's results for a keyword in a swipe-to-load list, with a radio group
 * picking the sort and an optional rating bar. onCreateView binds the views, takes the default
 * checked sort and wires up the rating bar. getsearchlist advances pagecount, builds the page
 * address from a decoded base, the keyword, a sort segment and the page number, and hands it to
 * SearchResultUtil.getDHTLink for parsing. Picking a sort stores its id and calls switchsort.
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

public class DHTLinkFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup radioGroup;
    /**
     * Checked sort button id; it is -1 when nothing is checked, and that value adds no sort
     * segment.
     */
    private int checkid;

    public static DHTLinkFragment newInstance(String keyword, String engineid) {
        DHTLinkFragment dhtLinkFragment = new DHTLinkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putString("engineid", engineid);
        dhtLinkFragment.setArguments(bundle);
        return dhtLinkFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_dhtlink, container, false);
        radioGroup = v.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Read after the listener is attached, so the first request uses the layout's default
        // sort.
        checkid = radioGroup.getCheckedRadioButtonId();
        empty = v.findViewById(R.id.empty);
        rateinfo = v.findViewById(R.id.rateinfo);
        ratebar = v.findViewById(R.id.rate);
        // If getrateBoolean is true for engineid, the rating widgets are hidden and no listener is
        // set.
        if (SharePersistent.getInstance().getrateBoolean(getActivity(), engineid)) {
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        } else {
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only changes made by the user are submitted, rounded to whole stars, so 3.5
                    // becomes 4.
                    if (fromUser) {
                        submitscore(Math.round(rating));
                    }
                }
            });
        }
        swipeToLoadLayout = v.findViewById(R.id.swipeToLoadLayout);
        resultRecycle = v.findViewById(R.id.swipe_target);
        resultRecycle.setHasFixedSize(true);
        resultRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultRecycle.setItemAnimator(new DefaultItemAnimator());
        return v;
    }

    @Override
    public List<SearchItem> getsearchlist() {
        // Advanced before the address is built, so with pagecount 0 on entry, page 1 is requested.
        pagecount++;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(AESURL.decode("FFEA19DD6899A2E8DAEDF1E546A4E72BF56BFB41E6A2BAC22DBE4827D9BD5508EDF70A422A825D834DA7EB35CADD6831"));
            stringBuilder.append(keyword);
            stringBuilder.append("-");

            // The address takes the form base + keyword + "-" + segment + page + ".html", so
            // relevance on page 2 gives "abc-2.html" and filesize gives "abc--length-2.html".
            if (checkid == R.id.xiangguan) {
                // relevance sort adds no extra segment
            } else if (checkid == R.id.createtime) {
                stringBuilder.append("-time-");
            } else if (checkid == R.id.filesize) {
                stringBuilder.append("-length-");
            } else if (checkid == R.id.hot) {
                stringBuilder.append("-requests-");
            }
            stringBuilder.append(pagecount);
            stringBuilder.append(".html");
            // Stored in the url field rather than a local variable, so the field keeps the last
            // requested address.
            url = stringBuilder.toString();

            List<SearchItem> searchItems = SearchResultUtil.getDHTLink(url);
            // An empty list and a null result from the parser both return null.
            if (searchItems == null || searchItems.size() == 0) {
                return null;
            } else {
                return searchItems;
            }
        } catch (Exception e) {
            // Any exception, whether from building the address or from parsing, is printed and
            // ends in null.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The new id is stored before switchsort, so the requests it triggers use the new sort.
        checkid = checkedId;
        switchsort();
    }


}
