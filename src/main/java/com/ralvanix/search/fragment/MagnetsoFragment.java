/*
 * Displays one engine's search results as a paged list with pull-to-load, and offers four sort
 * choices in a radio group plus a rating bar for the engine. onCreateView fills the inherited view
 * fields and wires the rating listener only when no rating flag is stored for this engine.
 * getsearchlist builds prefix + keyword + "/sortname-" + page + ".html" and parses it with
 * SearchResultUtil.getMagnetSO, advancing the page counter on every call. The radio listener
 * updates the sort id before calling switchsort.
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

public class MagnetsoFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * This is the id of the selected sort button, and it picks the sort word, for example "time"
     * or "size", inserted before the page number.
     */
    private int checkid;
    private RadioGroup radioGroup;

    /**
     * The keyword and engine id travel in the arguments Bundle, so they are restored when the
     * framework re-creates the fragment.
     */
    public static MagnetsoFragment newInstance(String keyword, String engineid) {
        MagnetsoFragment fragment = new MagnetsoFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("engineid", engineid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_magnetso, container, false);
        radioGroup = rootView.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // The starting sort is whichever button the layout checks; getCheckedRadioButtonId gives
        // -1 if there is none.
        checkid = radioGroup.getCheckedRadioButtonId();
        rateinfo = rootView.findViewById(R.id.rateinfo);
        ratebar = rootView.findViewById(R.id.rate);
        // With the stored flag set, the rating prompt stays hidden and has no listener.
        if (SharePersistent.getInstance().getrateBoolean(getActivity(),engineid)){
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        }else{
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // A user's 3.5-star choice is rounded by Math.round and submitted as 4, while
                    // changes made in code are skipped.
                    if(fromUser) {
                        submitscore(Math.round(rating));
                    }
                }
            });
        }
        empty = rootView.findViewById(R.id.empty);
        swipeToLoadLayout= rootView.findViewById(R.id.swipeToLoadLayout);
        resultRecycle = rootView.findViewById(R.id.swipe_target);
        resultRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultRecycle.setItemAnimator(new DefaultItemAnimator());
        resultRecycle.setHasFixedSize(true);
        return rootView;
    }

    @Override
    public List<SearchItem> getsearchlist() {
        // pagecount increases before the URL is built, so each call fetches the following page,
        // including after a failed or empty call.
        pagecount++;
        try{
            StringBuilder builder = new StringBuilder();
            builder.append(AESURL.decode("B57DE9E9B23656E6366F30A3CCA4EC0AA5538D2105EDA6F122F2E8ED3BA28E33"));
            builder.append(keyword);
            // Unlike the other fields, the sort word comes before the page number: keyword "abc",
            // time sort and page 2 give prefix + "abc/time-2.html".
            if(checkid == R.id.defaultsort){
                builder.append("/default-");
            }else if(checkid == R.id.createtime){
                builder.append("/time-");
            }else if(checkid == R.id.filesize){
                builder.append("/size-");
            }else if(checkid == R.id.xiangguandu){
                builder.append("/rela-");
            }
            builder.append(pagecount);
            builder.append(".html");
            url = builder.toString();
            List<SearchItem> list = SearchResultUtil.getMagnetSO(url);
            // Null stands for both "no results" and "request or parse threw".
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
        // Saving the id first ensures switchsort and any later page fetch see the new sort word.
        checkid = checkedId;
        switchsort();
    }
}
