/*
 * Presents paged results from one search engine in a swipe-to-load list, with a radio group that
 * selects one of four sort orders and an optional rating bar. onCreateView inflates the layout,
 * records the default sort, and hides or wires the rating controls from the persisted flag for
 * engineid. Each getsearchlist call advances the page counter, appends the keyword, the page and a
 * "-n" sort suffix to a base prefix, and parses the result with SearchResultUtil.getH31BTS.
 * onCheckedChanged updates the sort and then calls switchsort.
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

public class H31BTsFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * This is the selected sort button id, and it determines which "-n" suffix follows the page
     * number.
     */
    private int checkid;
    private RadioGroup radioGroup;

    /**
     * newInstance is the factory that places the keyword and engine id in the arguments Bundle,
     * under keys that survive fragment re-creation.
     */
    public static H31BTsFragment newInstance(String keyword, String engineid) {
        H31BTsFragment fragment = new H31BTsFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("engineid", engineid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_h31bts, container, false);
        radioGroup = rootView.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // This captures the layout's pre-checked button as the starting sort; a value of -1 means
        // no suffix is added.
        checkid = radioGroup.getCheckedRadioButtonId();
        empty = rootView.findViewById(R.id.empty);
        rateinfo = rootView.findViewById(R.id.rateinfo);
        ratebar = rootView.findViewById(R.id.rate);
        // The rating bar and its label are hidden once this engine's rating flag is stored, and no
        // listener is attached in that case.
        if (SharePersistent.getInstance().getrateBoolean(getActivity(),engineid)){
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        }else{
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Programmatic changes are ignored, and a user rating such as 4.5 is rounded
                    // to 5 before submitscore.
                    if(fromUser) {
                        submitscore(Math.round(rating));
                    }
                }
            });
        }
        swipeToLoadLayout= rootView.findViewById(R.id.swipeToLoadLayout);
        resultRecycle = rootView.findViewById(R.id.swipe_target);
        resultRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultRecycle.setItemAnimator(new DefaultItemAnimator());
        resultRecycle.setHasFixedSize(true);
        return rootView;
    }

    @Override
    public List<SearchItem> getsearchlist() {
        // Pre-incrementing the counter means the first URL built uses pagecount plus one, and each
        // later call moves forward one page, even after a failure.
        pagecount++;
        try{
            StringBuilder builder = new StringBuilder();
            builder.append(AESURL.decode("38E5372258F56BF9711851EECDBB8A0A31517AA962D0F18266AC56C98FBC1DA4"));
            builder.append(keyword);
            builder.append("/");
            builder.append(pagecount);
            // Suffixes are creation time -1, size -2, hot -3 and relevance -4; for example, "abc"
            // on page 1 sorted by size gives prefix + "abc/1-2.html".
            if(checkid == R.id.createtime){
                builder.append("-1");
            }else if(checkid == R.id.filesize){
                builder.append("-2");
            }else if(checkid == R.id.hot){
                builder.append("-3");
            }else if(checkid == R.id.xiangguan){
                builder.append("-4");
            }
            builder.append(".html");
            url = builder.toString();
            List<SearchItem> list = SearchResultUtil.getH31BTS(url);
            // A null return covers both an empty parse and any exception.
            if(list!=null && list.size()!=0){
                return list;
            }
            else{
                return null;
            }
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The new id is saved before switchsort, so the reload it drives builds URLs with the new
        // suffix.
        checkid = checkedId;
        switchsort();
    }
}
