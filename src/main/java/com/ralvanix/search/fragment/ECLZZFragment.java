/*
 * Lists one search engine's results for a keyword in a swipe-to-load list, with a radio group
 * choosing the sort and an optional rating bar. getsearchlist advances pagecount and joins a
 * decoded base, the keyword, a sort segment and the page number into an address.
 * SearchResultUtil.geteclzz then parses that address. A sort change replaces checkid and calls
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

public class ECLZZFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup radioGroup;
    /**
     * Checked sort button id; -1 when nothing is checked, in which case the keyword runs straight
     * into the page number.
     */
    private int checkid;

    public static ECLZZFragment newInstance(String keyword,String engineid) {
        ECLZZFragment eclzzFragment = new ECLZZFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword",keyword);
        bundle.putString("engineid",engineid);
        eclzzFragment.setArguments(bundle);
        return eclzzFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_eclzz, container, false);
        radioGroup = v.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Taken after the listener is set, so the first load uses the sort the layout checks by
        // default.
        checkid = radioGroup.getCheckedRadioButtonId();
        empty = v.findViewById(R.id.empty);
        rateinfo=v.findViewById(R.id.rateinfo);
        ratebar=v.findViewById(R.id.rate);
        // A true getrateBoolean for engineid hides the rating views, and the bar gets no listener.
        if(SharePersistent.getInstance().getrateBoolean(getActivity(),engineid)){
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        }else {
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only user-driven changes submit, rounded to whole stars, so 1.5 becomes 2.
                    if(fromUser){
                        submitscore(Math.round(rating));
                    }
                }
            });
        }
        swipeToLoadLayout = v.findViewById(R.id.swipeToLoadLayout);
        resultRecycle = v.findViewById(R.id.swipe_target);
        resultRecycle.setHasFixedSize(true);
        resultRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultRecycle.setItemAnimator(new DefaultItemAnimator());
        return v;
    }

    @Override
    public List<SearchItem> getsearchlist() {
        // Incremented before the address is built, so each call requests the next page.
        pagecount++;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(AESURL.decode("37BD812A323FB0296E7D73B7011EF6130703A2A5160AA15DABC43FE14B278BF5"));
            // The keyword is appended to the decoded base without URL encoding.
            stringBuilder.append(keyword);

            // The segment sits between the keyword and the page, so filesize on page 3 gives
            // "abc_size_3.html", and an unmatched id gives "abc3.html".
            if (checkid == R.id.xiangguan) {
                stringBuilder.append("_hits_");
            } else if (checkid == R.id.filesize) {
                stringBuilder.append("_size_");
            } else if ( checkid == R.id.createtime ) {
                stringBuilder.append("_time_");
            }
            stringBuilder.append(pagecount);
            stringBuilder.append(".html");
            // Saved in the url field, which holds the last requested address.
            url = stringBuilder.toString();

            List<SearchItem> searchItems = SearchResultUtil.geteclzz(url);
            // Both an empty list and a null result return null.
            if (searchItems == null || searchItems.size() == 0) {
                return null;
            } else {
                return searchItems;
            }
        } catch (Exception e) {
            // Any exception is printed, and the method then returns null.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // checkid is set first, so the pages switchsort loads use the new sort.
        checkid=checkedId;
        switchsort();
    }


}
