/*
 * Shows paged search results for one engine, with sort buttons and a one-time rating bar.
 * getsearchlist joins the keyword, a sort segment chosen from checkid and the inherited pagecount
 * into a URL for SearchResultUtil.getCiliZZ. A radio change stores the new id in checkid before
 * calling the inherited switchsort.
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

public class ZhiZhuCLFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Id of the checked sort button. Here the redu id, not hot, selects the -hot-desc- segment.
     */
    private int checkid;
    private RadioGroup radioGroup;

    //实例化传递参数的方法
    public static ZhiZhuCLFragment newInstance(String keyword,String engineid) {
        ZhiZhuCLFragment fragment = new ZhiZhuCLFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("engineid", engineid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_zhi_zhu_cl, container,false);
        radioGroup=v.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Holds the layout's initially checked sort, or -1 if no button is checked.
        checkid=radioGroup.getCheckedRadioButtonId();
        empty=v.findViewById(R.id.empty);
        rateinfo=v.findViewById(R.id.rateinfo);
        ratebar=v.findViewById(R.id.rate);
        // Engines already rated hide the rating controls. Otherwise a rating the user sets is
        // rounded, so 3.5 gives 4, and passed to submitscore.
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
        // Incremented first, so the URL carries the new page number.
        pagecount++;
        try {
            StringBuilder sb=new StringBuilder();
            sb.append(AESURL.decode("7CA4913997970CCA7F1EDC83A32FE1EC5D5376743E7D325D04EB30337EE0621F"));
            sb.append(keyword);
            // Only file size, creation time (ascending) and the redu button add a segment. Keyword
            // abc on page 1 with redu gives abc-hot-desc-1, while any other id gives abc1.
            if(checkid==R.id.filesize){
                sb.append("-size-desc-");
            }else if(checkid==R.id.createtime){
                sb.append("-first-asc-");
            }else if(checkid==R.id.redu){
                sb.append("-hot-desc-");
            }
            sb.append(pagecount);
            url=sb.toString();
            List<SearchItem> searchItems=SearchResultUtil.getCiliZZ(url);
            // Empty results and any exception both give null.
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
        // Set before switchsort so the reload uses the new sort.
        checkid=checkedId;
        switchsort();
    }
}
