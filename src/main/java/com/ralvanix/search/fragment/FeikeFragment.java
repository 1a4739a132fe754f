/*
 * Lists one engine's search results page by page, with a radio group that offers five sort orders
 * and a rating bar for scoring the engine. onCreateView wires the inherited view fields, and it
 * sets up the rating widgets only if no score is recorded for this engine. getsearchlist raises
 * the page counter, builds the URL in the form keyword/page/sortcode/2.html after a base prefix,
 * and parses it with SearchResultUtil.getFeiKeBT. Picking another sort saves the id and then calls
 * switchsort, in that order.
 */
package com.ralvanix.search.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class FeikeFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * This holds the selected sort button's id, and it chooses the numeric sort code placed in
     * each page URL.
     */
    private int checkid;
    private RadioGroup radioGroup;

    public static FeikeFragment newInstance(String keyword, String engineid) {
        FeikeFragment fragment = new FeikeFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("engineid", engineid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feike, container, false);
        radioGroup = rootView.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // The initial sort comes from whichever button the layout checks by default; if none is
        // checked, the value is -1 and the URL gets no sort code.
        checkid = radioGroup.getCheckedRadioButtonId();
        rateinfo = rootView.findViewById(R.id.rateinfo);
        ratebar = rootView.findViewById(R.id.rate);
        // If the persisted flag for engineid is set, the rating row is hidden and left without a
        // listener.
        if (SharePersistent.getInstance().getrateBoolean(getActivity(),engineid)){
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        }else{
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only user-made changes reach submitscore, and Math.round rounds half stars
                    // up, so 2.5 is sent as 3.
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
        // The counter is incremented first, so consecutive calls walk forward through pages, and
        // it advances even when a fetch returns null.
        pagecount++;
        try{
            StringBuilder builder = new StringBuilder();
            builder.append(AESURL.decode("12A030CF5E8705A42D6641CA0D7E7DEA54B1A84EA9C23CDA906AABF4BC826D53"));
            builder.append(keyword);
            builder.append("/");
            builder.append(pagecount);
            builder.append("/");
            // Sort codes are default 0, popularity 4, creation time 1, size 2 and downloads 3. For
            // example, keyword "abc", page 3 and popularity give prefix + "abc/3/4/2.html".
            if(checkid == R.id.defaultsort){
                builder.append("0");
            }else if(checkid == R.id.liuxing){
                builder.append("4");
            }else if(checkid == R.id.createtime){
                builder.append("1");
            }else if(checkid == R.id.filesize){
                builder.append("2");
            }else if(checkid == R.id.downnum){
                builder.append("3");
            }
            builder.append("/2.html");
            url = builder.toString();
            List<SearchItem> list = SearchResultUtil.getFeiKeBT(url);
            // Empty and failed results are both reported as null, and any exception is printed
            // rather than rethrown.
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
        // checkid must change before switchsort, so that the next page URL uses the new sort code.
        checkid = checkedId;
        switchsort();
    }
}
