/*
 * Shows this engine's search results with a sort selector and a rating bar, and builds a paged
 * results URL for each fetch. The keyword goes into the path as is, followed by a sort segment,
 * the page number and ".html". The radio listener updates checkid and then calls the inherited
 * switchsort, and the next getsearchlist reads that id. newInstance stores the arguments, and
 * onCreateView binds the inherited views and seeds the sort from the layout.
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

public class BTCatFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener{

    /**
     * Holds the selected sort button's id, or -1 if none is checked. For -1 or any unmatched id,
     * no sort segment is added and the page number follows the keyword directly.
     */
    private int checkid;
    private RadioGroup radioGroup;


    /**
     * Puts the keyword and engine id in the argument Bundle under "keyword" and "engineid".
     */
    public static BTCatFragment newInstance(String key, String engineid) {
        BTCatFragment fragment = new BTCatFragment();
        Bundle args = new Bundle();
        args.putString("keyword", key);
        args.putString("engineid", engineid);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_btcat, container, false);

        radioGroup = view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Takes the initial sort from the layout, because the change listener does not fire for
        // the default selection.
        checkid = radioGroup.getCheckedRadioButtonId();

        empty = view.findViewById(R.id.empty);
        rateinfo = view.findViewById(R.id.rateinfo);
        ratebar = view.findViewById(R.id.rate);
        // Hides the rating UI for an engine that already has a stored rating, and attaches the
        // listener only otherwise.
        if(SharePersistent.getInstance().getrateBoolean(getActivity(), engineid)){
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        }else{
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Programmatic changes are ignored, and the float rating is rounded to a whole
                    // score.
                    if(fromUser){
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

        // Advanced before the URL is built, so every call requests the next page.
        pagecount++;

        try {
            // 搜索地址拼接

            StringBuilder surl = new StringBuilder(AESURL.decode("0F4A4507D627B9B1440BA33E45009F44D65B1801F36FA5609AE0C90585F052FC"));
            // The keyword is appended with no encoding step in this method.
            surl.append(keyword);
            // Each branch supplies the segment that precedes the page number: size sort on page 3
            // yields "/size-3.html".
            if (checkid == R.id.xiangguandu) {
                surl.append("/default-");
            } else if (checkid == R.id.filesize) {
                surl.append("/size-");
            } else if (checkid == R.id.createtime) {
                surl.append("/time-");
            } else if (checkid == R.id.redu) {
                surl.append("/rela-");
            }
            surl.append(pagecount);
            surl.append(".html");
            url = surl.toString();

            List<SearchItem> list = SearchResultUtil.getBTCat(url);
            // An empty result is reported as null, the same as the exception path, so callers
            // check a single condition.
            if (list == null || list.size() == 0) {
                list = null;
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The id must be stored before switchsort so that any reload uses the new sort.
        checkid = checkedId;
        switchsort();
    }


}
