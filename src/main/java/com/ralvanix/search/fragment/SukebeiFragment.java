/*
 * Shows paged search results for one engine, with a sort choice and a one-time rating bar.
 * onCreateView binds the views and reads the initial sort into checkid. getsearchlist combines
 * checkid, the keyword and the inherited pagecount into a query-string URL and passes it to
 * SearchResultUtil.getNyaa. A radio change updates checkid and calls the inherited switchsort.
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

public class SukebeiFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener{
    private int checkid;
    private RadioGroup radioGroup;

    //实例化传递参数的方法
    public static SukebeiFragment newInstance(String keyword,String engineid) {
        SukebeiFragment fragment = new SukebeiFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("engineid", engineid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_nyaa, container,false);
        radioGroup=v.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Holds the layout's initially checked sort id, or -1 if no button is checked.
        checkid=radioGroup.getCheckedRadioButtonId();
        empty=v.findViewById(R.id.empty);
        rateinfo=v.findViewById(R.id.rateinfo);
        ratebar=v.findViewById(R.id.rate);
        // When this engine is already recorded as rated, the rating controls are hidden and no
        // listener is set. Otherwise a rating the user sets is rounded, so 2.5 gives 3, and then
        // submitted.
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
        // Raised before the URL is built, so each call requests the following page.
        pagecount++;
        try {
            StringBuilder sb=new StringBuilder();
            sb.append(AESURL.decode("F9CCFF9172537B97236871E743C02CE8067E1A1E5BA92BF8C12B43A71D0271358EA173CFDE24714341802FB6DA3FA04E"));
            sb.append(keyword);
            sb.append("&");
            // The sort maps to query parameters, all descending: creation time gives s=id, file
            // size gives s=size and hot gives s=downloads. For example, keyword abc with the size
            // sort on page 3 gives abc&s=size&o=desc&p=3. Any other id leaves abc&3.
            if(checkid==R.id.createtime){
                sb.append("s=id&o=desc&p=");
            }else if(checkid==R.id.filesize){
                sb.append("s=size&o=desc&p=");
            }else if(checkid==R.id.hot){
                sb.append("s=downloads&o=desc&p=");
            }
            sb.append(pagecount);
            url=sb.toString();
            List<SearchItem> searchItems= SearchResultUtil.getNyaa(url);
            // No results and failures both come back as null.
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
        // Updated before switchsort so the reload uses the new sort.
        checkid=checkedId;
        switchsort();
    }
}
