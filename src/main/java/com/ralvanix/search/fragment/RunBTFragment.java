/*
 * Search-result screen for an engine whose URL is a slash-separated path of keyword, page number
 * and sort code. onCreateView reads the default sort button into checkid and sets up the rating
 * bar, the empty view and the pull-to-load list in inherited fields. getsearchlist advances
 * pagecount, builds the path on a decoded prefix and parses it with SearchResultUtil.getRunBt. A
 * radio change stores the new id and then calls switchsort.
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

public class RunBTFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;
    private int checkid;

    public static RunBTFragment newInstance(String keyword, String engineid) {
        RunBTFragment fragment = new RunBTFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putString("engineid", engineid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_runbt, container, false);
        radioGroup = view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // The layout's default checked button sets the first sort; -1 if none is checked, which
        // leaves the URL without a sort code.
        checkid = radioGroup.getCheckedRadioButtonId();
        rateinfo = view.findViewById(R.id.rateinfo);
        ratebar = view.findViewById(R.id.rate);
        // If a rating is stored for this engineid the widgets are hidden and no listener is set.
        if (SharePersistent.getInstance().getrateBoolean(getActivity(),engineid)) {
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        } else {
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only user touches submit, with the rating rounded to a whole score, e.g. 3.5
                    // becomes 4.
                    if(fromUser){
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
        // Advanced before use, so the path carries the page this call fetches.
        pagecount += 1;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(AESURL.decode("3AACA551A7213C63D333DBA38382EF4E7122D4FED0D41243A191E94C28CEBF69"));
            sb.append(keyword);
            // The page number comes before the sort code in this path, e.g. keyword abc,
            // createtime and pagecount 2 give the prefix plus abc/2/time_d; with no matching
            // button the URL ends at the page number.
            sb.append("/");
            sb.append(pagecount);
            if (checkid == R.id.createtime) {
                sb.append("/time_d");
            } else if (checkid == R.id.filesize) {
                sb.append("/size_d");
            } else if (checkid == R.id.xiangguandu) {
                sb.append("/rala_d");
            }
            url = sb.toString();
            List<SearchItem> list = SearchResultUtil.getRunBt(url);
            // Empty results become null, the same value returned when an exception is caught.
            if (list != null && list.size() != 0) {
                return list;
            } else {
                return null;
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // The id is stored before switchsort runs, so any getsearchlist call it leads to builds
        // the path with the new sort code.
        this.checkid = checkedId;
        switchsort();
    }
}
