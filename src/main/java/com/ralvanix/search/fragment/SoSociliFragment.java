/*
 * Shows one engine's paged search results with a sort choice and a one-time rating bar.
 * newInstance stores keyword and engineid as fragment arguments. onCreateView binds the views and
 * reads the initial sort into checkid. getsearchlist turns checkid and the inherited pagecount
 * into a page URL, which SearchResultUtil.getSoSoCL parses. A radio change updates checkid and
 * then calls the inherited switchsort.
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

public class SoSociliFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener {

    private int checkid;
    private RadioGroup radioGroup;

    //实例化传递参数的方法
    public static SoSociliFragment newInstance(String keyword,String engineid) {
        SoSociliFragment fragment = new SoSociliFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("engineid", engineid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_sosocili, container,false);
        radioGroup=v.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // getCheckedRadioButtonId returns the button checked in the layout, or -1 if none is
        // checked. With -1, getsearchlist appends no sort suffix.
        checkid=radioGroup.getCheckedRadioButtonId();
        empty=v.findViewById(R.id.empty);
        rateinfo=v.findViewById(R.id.rateinfo);
        ratebar=v.findViewById(R.id.rate);
        // Once this engine is recorded as rated, the rating controls are hidden. Otherwise a
        // rating the user sets is rounded to whole stars, so 3.5 gives 4, and passed to
        // submitscore.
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

    @Override
    public List<SearchItem> getsearchlist() {
        // Incremented before use, so the URL carries the new page number.
        pagecount++;
        try {
            StringBuilder sb=new StringBuilder();
            sb.append(AESURL.decode("DAD9D4924FE60FA437E5354C22626DCAA3C76466A249C5D0A885BF65B1FE73D1"));
            sb.append(keyword);
            sb.append("/"+pagecount);
            // For keyword abc, page 2 and the file size sort, the URL ends in abc/2-1-0.html. An
            // unmatched id gives abc/2.html.
            if(checkid==R.id.defaultsort){
                sb.append("-0-0");
            }else if(checkid==R.id.filesize){
                sb.append("-1-0");
            }else if(checkid==R.id.createtime){
                sb.append("-2-0");
            }else if(checkid==R.id.hot){
                sb.append("-3-0");
            }
            sb.append(".html");
            url=sb.toString();
            List<SearchItem> searchItems= SearchResultUtil.getSoSoCL(url);
            // Empty and null results both become null, as does any exception below.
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
        // Set before switchsort so that the next getsearchlist builds its URL with the new sort.
        checkid=checkedId;
        switchsort();
    }
}
