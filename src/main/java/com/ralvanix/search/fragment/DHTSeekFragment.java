/*
 * Lists one search engine's results for a keyword in a swipe-to-load list, with a radio group for
 * the sort and an optional rating bar. getsearchlist advances pagecount and builds a page address
 * from a decoded base, the keyword, the page number and a numeric sort code, then parses it with
 * SearchResultUtil.getDHTSeek. Changing the checked button updates checkid and calls switchsort.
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

public class DHTSeekFragment extends SearchResultFragment  implements RadioGroup
        .OnCheckedChangeListener {
    private RadioGroup radioGroup;
    /**
     * Checked sort button id, taken from the layout default at creation; -1 when nothing is
     * checked, which adds no sort code.
     */
    private int checkid;

    public static DHTSeekFragment newInstance(String keyword,String engineid) {
        DHTSeekFragment dhtSeekFragment = new DHTSeekFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword",keyword);
        bundle.putString("engineid",engineid);
        dhtSeekFragment.setArguments(bundle);
        return dhtSeekFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.fragment_zhongzimaos, container, false);
        radioGroup = v.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Read after the listener is set, so the first request uses the layout's default sort.
        checkid = radioGroup.getCheckedRadioButtonId();
        empty = v.findViewById(R.id.empty);
        rateinfo=v.findViewById(R.id.rateinfo);
        ratebar=v.findViewById(R.id.rate);
        // A true getrateBoolean for engineid hides the rating prompt and leaves the bar without a
        // listener.
        if(SharePersistent.getInstance().getrateBoolean(getActivity(),engineid)){
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        }else {
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only user changes submit a score, rounded to whole stars, so 2.5 becomes 3.
                    if(fromUser){
                        submitscore(Math.round(rating));
                    }
                }
            });
        }
        swipeToLoadLayout=v.findViewById(R.id.swipeToLoadLayout);
        resultRecycle=v.findViewById(R.id.swipe_target);
        resultRecycle.setHasFixedSize(true);
        resultRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultRecycle.setItemAnimator(new DefaultItemAnimator());
        return v;
    }

    @Override
    public List<SearchItem> getsearchlist() {
        // Incremented first, so the page number in the address is one higher than on entry.
        pagecount++;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // Decoded base address; the keyword follows unencoded, then "/" and the page number.
            stringBuilder.append(AESURL.decode("1B29570BFF860FB3FD97D4D870EF83E6DC22A9582D576A224DAB3935BDA13BCF"));
            stringBuilder.append(keyword);
            stringBuilder.append("/");
            stringBuilder.append(pagecount);

            // The sort code follows the page number, so hot on page 2 gives "abc/2-3.html"; an id
            // matching no branch gives "abc/2.html".
            if (checkid == R.id.createtime) {
                stringBuilder.append("-1");
            } else if ( checkid == R.id.filesize) {
                stringBuilder.append("-2");
            } else if (checkid == R.id.hot) {
                stringBuilder.append("-3");
            } else if (checkid == R.id.xiangguan) {
                stringBuilder.append("-4");
            }
            stringBuilder.append(".html");
            // Kept in the url field, so it still holds the last requested address after the call.
            url = stringBuilder.toString();

            List<SearchItem> searchItems = SearchResultUtil.getDHTSeek(url);
            // Both an empty list and a null result come back as null.
            if (searchItems == null || searchItems.size() == 0) {
                return null;
            } else {
                return searchItems;
            }
        } catch (Exception e) {
            // Any exception is printed, and the method falls through to return null.
            e.printStackTrace();
        }


        return null;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // checkid is updated before switchsort, so the pages it loads use the new sort.
        checkid=checkedId;
        switchsort();
    }


}
