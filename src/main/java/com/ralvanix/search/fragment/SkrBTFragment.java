/*
 * A search tab like the other engine tabs, plus a radio group that chooses how results are sorted.
 * The checked button's id is kept in checkid. getsearchlist turns it into a sort parameter after
 * the string AESURL.decode returns and the keyword, adds the incremented page number, and parses
 * the result with SearchResultUtil.getSkrbt. Changing the selection stores the new id and calls
 * switchsort.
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

public class SkrBTFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener{
    private RadioGroup radioGroup;
    /**
     * Checked radio id, read when the view is inflated and updated by onCheckedChanged;
     * getsearchlist uses it to pick the sort parameter.
     */
    private int checkid;

    public static SkrBTFragment newInstance(String keyword, String engineid) {
        SkrBTFragment fragment = new SkrBTFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("engineid", engineid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_skrbt, container, false);
        radioGroup = view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Read here so the first page uses the layout's initially checked button, before any
        // change is reported.
        checkid = radioGroup.getCheckedRadioButtonId();
        empty = view.findViewById(R.id.empty);
        rateinfo = view.findViewById(R.id.rateinfo);
        ratebar = view.findViewById(R.id.rate);
        // Rating widgets stay hidden for an engine already rated; otherwise a rating the user
        // makes is rounded, for example 2.4 to 2, and submitted.
        if (SharePersistent.getInstance().getrateBoolean(getActivity(), engineid)) {
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        } else {
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    if (fromUser) {
                        submitscore(Math.round(rating));
                    }
                }
            });
        }
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        resultRecycle = view.findViewById(R.id.swipe_target);
        resultRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultRecycle.setItemAnimator(new DefaultItemAnimator());
        resultRecycle.setHasFixedSize(true);
        return view;
    }

    @Override
    public List<SearchItem> getsearchlist() {

        // Incremented before the URL is built, so pages run 1, 2, 3 from a count of 0.
        pagecount++;
        try{
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(AESURL.decode("C93B18EC75C35C8A801C19F053271A78805BCD6C3AFD72001FA898F949B5AC9159D86A7C5714B59637D25A1B0970B2DF")).append(keyword);
            // Maps the checked button to a sort key of relevance, length or date; for example,
            // filesize on the third call ends the URL with &s=length&p=3.
            if(checkid == R.id.xiangguan ){
                stringBuilder.append("&s=relevance&p=");
            }else if(checkid == R.id.filesize){
                stringBuilder.append("&s=length&p=");
            }else if(checkid == R.id.createtime){
                stringBuilder.append("&s=date&p=");
            }
            stringBuilder.append(pagecount);
            url = stringBuilder.toString();
            List<SearchItem> mresult = SearchResultUtil.getSkrbt(url);
            // An empty page, a null parse result and any exception all come back as null.
            if(mresult!=null&&mresult.size()!=0){
                return mresult;
            }else{
                return null;
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
    // Stored first so any page requested afterwards uses the new sort, then switchsort is called.
    this.checkid = checkId;
        switchsort();
    }
}
