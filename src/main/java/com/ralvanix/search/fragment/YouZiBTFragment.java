/*
 * Shows paged search results for one engine, with a sort choice and a one-time rating bar.
 * onCreateView binds the views and reads the initial sort into checkid. getsearchlist builds a
 * page URL from the keyword, the inherited pagecount and checkid, then hands it to
 * SearchResultUtil.getYouZiBT. A radio change updates checkid and calls the inherited switchsort.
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

public class YouZiBTFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Checked sort button id, shared by onCreateView, getsearchlist and onCheckedChanged.
     */
    private int checkid;
    private RadioGroup radioGroup;
    //实例化传递参数的方法
    public static YouZiBTFragment newInstance(String keyword,String engineid) {
        YouZiBTFragment fragment = new YouZiBTFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("engineid", engineid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_youzibt, container,false);
        radioGroup=v.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Holds the layout's initially checked sort, or -1 if no button is checked.
        checkid=radioGroup.getCheckedRadioButtonId();
        empty=v.findViewById(R.id.empty);
        rateinfo=v.findViewById(R.id.rateinfo);
        ratebar=v.findViewById(R.id.rate);
        // Rating controls are hidden for an engine already rated. Otherwise only ratings the user
        // sets are rounded, so 1.5 gives 2, and then submitted.
        if(SharePersistent.getInstance().getrateBoolean(getActivity(),engineid)) {
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        }else{
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    if(fromUser)
                        submitscore(Math.round(rating));
                }
            });
        }

        swipeToLoadLayout=v.findViewById(R.id.swipeToLoadLayout);
        resultRecycle=v.findViewById(R.id.swipe_target);
        resultRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultRecycle.setItemAnimator(new DefaultItemAnimator());
        resultRecycle.setHasFixedSize(true);
        return v;
    }

    //得到搜索列表
    @Override
    public List<SearchItem> getsearchlist() {
        // Advanced before use, so the URL carries the new page number.
        pagecount++;
        try {
            StringBuilder sb=new StringBuilder();
            sb.append(AESURL.decode("978CE7A46501B537914AE41D6763801B8849B4EC3CF0C5E16DFBBC956115E983"));
            sb.append(keyword);
            sb.append("/"+pagecount);
            // The suffix codes here are default -0-0, creation time -1-0, file size -2-0 and hot
            // -3-0. Keyword abc on page 2 sorted by size ends in abc/2-2-0.html. An unmatched id
            // gives abc/2.html.
            if(checkid==R.id.defaultsort){
                sb.append("-0-0");
            }else if(checkid==R.id.createtime){
                sb.append("-1-0");
            }else if(checkid==R.id.filesize){
                sb.append("-2-0");
            }else if(checkid==R.id.hot){
                sb.append("-3-0");
            }
            sb.append(".html");
            url=sb.toString();
            List<SearchItem> searchItems= SearchResultUtil.getYouZiBT(url);
            // Empty lists and any exception both come back as null.
            if (searchItems!=null&&searchItems.size()!=0){
                return searchItems;
            }else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Stored before switchsort so the reload sorts by the new choice.
        checkid=checkedId;
        switchsort();
    }
}
