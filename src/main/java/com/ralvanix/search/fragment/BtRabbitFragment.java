/*
 * Fetches and lists one engine's search results page by page, with a radio group for sort order
 * and a rating bar for scoring the engine. onCreateView binds the views the base class uses and
 * records the checked sort button. getsearchlist builds each page URL from a decoded prefix, the
 * keyword, a sort segment and the page counter, then parses it with SearchResultUtil.getCiLiBa.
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

public class BtRabbitFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup radioGroup;
    /**
     * Checked sort button id; getsearchlist reads it each time it builds a URL.
     */
    private int checkid;

    public BtRabbitFragment() {
        // Required empty public constructor
    }

    public static BtRabbitFragment newInstance(String keyword, String engineid) {
        BtRabbitFragment btRabbitFragment = new BtRabbitFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("engineid", engineid);
        btRabbitFragment.setArguments(args);
        return btRabbitFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bt_rabbit, container, false);


        radioGroup = view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Starts from the layout's default selection; with nothing checked this is -1 and no sort
        // segment is appended.
        checkid = radioGroup.getCheckedRadioButtonId();
        rateinfo = view.findViewById(R.id.rateinfo);
        ratebar = view.findViewById(R.id.rate);
        // With a score already stored for engineid, the rating views are hidden and no listener is
        // attached.
        boolean scored = SharePersistent.getInstance().getrateBoolean(getActivity(), engineid);
        if (scored) {
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        } else {
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only user touches submit a score.
                    if (fromUser) {
                        // Rounds to a whole score, e.g. 3.5 becomes 4.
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
        // Advances the page before the request, so from 0 this fetches page 1; the increment stays
        // even if nothing returns.
        pagecount += 1;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(AESURL.decode("6BEA145A82EC2597BCA4E9CEC52785FD8397FF84B70F9F80C88E10F1553C0378AC87297A90B17FBECDF63F9209037EA9"))
                    .append(keyword);
            if (checkid == R.id.defaultsort) {
                builder.append("/default-");
            } else if (checkid == R.id.createtime) {
                builder.append("/time-");
            } else if (checkid == R.id.filesize) {
                builder.append("/size-");
            } else if (checkid == R.id.xiangguandu) {
                builder.append("/rela-");
            }
            // E.g. keyword abc, time sort and page 2 append abc/time-2.html to the prefix.
            url = builder.append(pagecount).append(".html").toString();
            List<SearchItem> items = SearchResultUtil.getCiLiBa(url);
            // Null covers no results, an empty page and, below, any exception.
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
        // Stored before switchsort so anything it triggers builds URLs with the new sort.
        this.checkid = checkedId;
        switchsort();
    }


}
