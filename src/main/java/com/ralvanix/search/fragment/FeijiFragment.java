/*
 * Shows one engine's search results in a swipe-to-load list, with a radio group that picks the
 * sort order and a rating bar that scores the engine. onCreateView binds the views into fields
 * inherited from SearchResultFragment. getsearchlist builds each page URL from a base prefix, the
 * keyword, the sort token and the page counter, then parses that page with
 * SearchResultUtil.getBTUrl. A new radio selection stores the sort id and then hands control to
 * the inherited switchsort.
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

public class FeijiFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Id of the checked sort button, which getsearchlist compares against R.id values; it is set
     * in onCreateView and replaced in onCheckedChanged.
     */
    private int checkid;
    private RadioGroup radioGroup;

    /**
     * The keyword and engine id go into the arguments Bundle under "keyword" and "engineid", so
     * the framework can restore them when it re-creates the fragment.
     */
    public static FeijiFragment newInstance(String keyword, String engineid) {
        FeijiFragment fragment = new FeijiFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("engineid", engineid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bturl, container, false);
        radioGroup = rootView.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Starts from the layout's default choice; getCheckedRadioButtonId returns -1 when nothing
        // is checked, and then getsearchlist appends no sort token.
        checkid = radioGroup.getCheckedRadioButtonId();
        empty = rootView.findViewById(R.id.empty);
        rateinfo = rootView.findViewById(R.id.rateinfo);
        ratebar = rootView.findViewById(R.id.rate);
        // When the stored flag for this engine is true, the prompt is hidden and no listener is
        // attached, so this view cannot send a score.
        if (SharePersistent.getInstance().getrateBoolean(getActivity(),engineid)){
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        }else{
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // fromUser skips changes made in code, so only a touch submits a score;
                    // Math.round turns a 3.5-star rating into 4.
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
        // The counter is raised before the URL is built, so each call asks for the next page, and
        // it still advances when the fetch fails.
        pagecount++;
        try{
            StringBuilder builder = new StringBuilder();
            builder.append(AESURL.decode("A056BEDEC9237E0B4C1C29BCF6FD210A17EC38B46113973F2B3347C281DF7DDF"));
            builder.append(keyword);
            builder.append("_");
            // Example: keyword "abc", hot sort and pagecount 2 give prefix + "abc_click_2.html".
            if(checkid == R.id.createtime){
                builder.append("ctime_");
            }else if(checkid == R.id.filesize){
                builder.append("length_");
            }else if(checkid == R.id.hot){
                builder.append("click_");
            }
            builder.append(pagecount);
            builder.append(".html");
            url = builder.toString();
            List<SearchItem> list = SearchResultUtil.getBTUrl(url);
            // An empty list and an exception both return null, so the caller sees no difference
            // between a failed request and a page with no hits.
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
        checkid = checkedId;
        switchsort();
    }
}
