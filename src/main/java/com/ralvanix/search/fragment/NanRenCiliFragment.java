/*
 * Serves one engine's search results in a paged swipe-to-load list, with a radio group that offers
 * six sort orders and an optional rating bar for the engine. onCreateView inflates the layout,
 * reads the default sort, and shows or hides the rating controls according to the persisted flag
 * for engineid. getsearchlist advances the page counter and builds prefix +
 * keyword/page/sortcode/2.html, then parses it with SearchResultUtil.getNanRenCiLi, returning null
 * when nothing usable comes back. The radio listener stores the chosen id and then triggers the
 * inherited switchsort.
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

public class NanRenCiliFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * This is the selected sort button id, which getsearchlist translates into a numeric code from
     * 0 to 5.
     */
    private int checkid;
    private RadioGroup radioGroup;

    /**
     * The factory puts the keyword and engine id into the arguments Bundle, keyed "keyword" and
     * "engineid", so they persist across re-creation.
     */
    public static NanRenCiliFragment newInstance(String keyword, String engineid) {
        NanRenCiliFragment fragment = new NanRenCiliFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("engineid", engineid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nanren_cili, container, false);
        radioGroup = rootView.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // The layout's pre-checked button sets the first sort; -1, meaning none is checked, leaves
        // the code segment empty.
        checkid = radioGroup.getCheckedRadioButtonId();
        rateinfo = rootView.findViewById(R.id.rateinfo);
        ratebar = rootView.findViewById(R.id.rate);
        // Once a rating flag exists for this engine, the rating widgets are hidden and get no
        // listener.
        if (SharePersistent.getInstance().getrateBoolean(getActivity(),engineid)){
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        }else{
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only user-initiated changes are submitted, rounded with Math.round, so 4.5
                    // becomes 5.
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
        // The counter advances on every call, before the URL is built, so pages are requested in
        // order even when one fails.
        pagecount++;
        try{
            StringBuilder builder = new StringBuilder();
            builder.append(AESURL.decode("329557958A732B602FC5E094FCB35B788F17B0610235D87F25A232106BAE6216"));
            builder.append(keyword);
            builder.append("/");
            builder.append(pagecount);
            builder.append("/");
            // Codes are default 0, size 1, creation time 2, heat 3, popularity 4 and file count 5.
            // For example, "abc" on page 1 sorted by file count gives prefix + "abc/1/5/2.html".
            if(checkid == R.id.defaultsort){
                builder.append("0");
            }else if(checkid == R.id.filesize){
                builder.append("1");
            }else if(checkid == R.id.createtime){
                builder.append("2");
            }else if(checkid == R.id.redu){
                builder.append("3");
            }else if(checkid == R.id.liuxing){
                builder.append("4");
            }else if(checkid == R.id.filenum){
                builder.append("5");
            }
            builder.append("/2.html");
            url = builder.toString();
            List<SearchItem> list = SearchResultUtil.getNanRenCiLi(url);
            // A null result means either an empty page or an exception caught and printed below.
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
        // The id is updated before switchsort, so that the next URL carries the new code.
        checkid = checkedId;
        switchsort();
    }
}
