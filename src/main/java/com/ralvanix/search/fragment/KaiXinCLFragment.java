/*
 * Loads one engine's search results into a paged swipe-to-load list, and lets the user choose
 * among four sort orders with a radio group and rate the engine with a rating bar. onCreateView
 * finds the inherited views and sets up the rating controls only while this engine has no stored
 * rating flag. getsearchlist advances pagecount, forms prefix + keyword + "/" + page + sort suffix
 * + ".html", and passes that URL to SearchResultUtil.getKaixinCL. Changing the sort saves the
 * checked id and then invokes switchsort.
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

public class KaiXinCLFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * The checked sort button's id, which is mapped to a "-n" suffix when each page URL is built.
     */
    private int checkid;
    private RadioGroup radioGroup;

    /**
     * This factory stores the keyword and engine id in the arguments Bundle under "keyword" and
     * "engineid".
     */
    public static KaiXinCLFragment newInstance(String keyword, String engineid) {
        KaiXinCLFragment fragment = new KaiXinCLFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("engineid", engineid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_kai_xin_cl, container, false);
        radioGroup = rootView.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // This reads the layout's default sort selection; -1, meaning no button is checked, makes
        // getsearchlist append no suffix.
        checkid = radioGroup.getCheckedRadioButtonId();
        empty = rootView.findViewById(R.id.empty);
        rateinfo = rootView.findViewById(R.id.rateinfo);
        ratebar = rootView.findViewById(R.id.rate);
        // A true flag for engineid hides the rating row and leaves it unwired, so no score can be
        // submitted here.
        if (SharePersistent.getInstance().getrateBoolean(getActivity(),engineid)){
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        }else{
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only touches by the user submit a score, and Math.round maps a 1.5 rating to
                    // 2.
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
        // The page counter is incremented before the URL is built, so successive calls request
        // successive pages whether or not the previous fetch worked.
        pagecount++;
        try{
            StringBuilder builder = new StringBuilder();
            builder.append(AESURL.decode("3BE1BA6A9EEF6FCEA97EFFC26D5C36D3E808C7D52CAB934CE3D03BEFF14BA6E4"));
            builder.append(keyword);
            builder.append("/");
            builder.append(pagecount);
            // Suffixes are default -0, recent -1, size -2 and hot -3. For instance, "abc" on page
            // 2 with the recent sort gives prefix + "abc/2-1.html".
            if(checkid == R.id.defaultsort){
                builder.append("-0");
            }else if(checkid == R.id.zuijin){
                builder.append("-1");
            }else if(checkid == R.id.filesize){
                builder.append("-2");
            }else if(checkid == R.id.hot){
                builder.append("-3");
            }
            builder.append(".html");
            url = builder.toString();
            List<SearchItem> list = SearchResultUtil.getKaixinCL(url);
            // The caller receives null for an empty list and for any thrown exception alike.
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
        // checkid is assigned before switchsort so that the next request uses the chosen suffix.
        checkid = checkedId;
        switchsort();
    }
}
