/*
 * Search-result screen for an engine queried with URL parameters for sort field, order and page.
 * onCreateView inflates the layout, reads the default sort button into checkid, and sets up the
 * rating bar and the pull-to-load list in inherited fields. getsearchlist advances pagecount,
 * appends the keyword, the sort parameters and the page to a decoded prefix, and parses the page
 * with SearchResultUtil.getNyaa. A radio change updates checkid and then calls switchsort.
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

public class NyaaFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;
    private int checkid;

    public static NyaaFragment newInstance(String keyword, String engineid) {
        NyaaFragment fragment = new NyaaFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putString("engineid", engineid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nyaa, container, false);
        radioGroup = view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Starts from the button the layout marks as checked; -1 if none is checked, which no sort
        // branch matches.
        checkid = radioGroup.getCheckedRadioButtonId();
        empty = view.findViewById(R.id.empty);
        rateinfo = view.findViewById(R.id.rateinfo);
        ratebar = view.findViewById(R.id.rate);
        // With a stored rating for this engineid the rating widgets are hidden and no listener is
        // attached.
        if (SharePersistent.getInstance().getrateBoolean(getActivity(),engineid)) {
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        } else {
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only user touches submit a score, rounded to a whole number, e.g. 4.5
                    // becomes 5.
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
        // Incremented first, so the p value sent is the page being requested by this call.
        pagecount += 1;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(AESURL.decode("D44A9805054F07A38225E1EAACC50CED9E07DB70CDC94F88C8490390723D38D7"));
            sb.append(keyword);
            // Separates the keyword from the query parameters; it is appended even when no sort
            // matches, giving keyword& followed directly by the page number.
            sb.append("&");
            // Every branch sorts descending and ends with p=, e.g. keyword abc, filesize and
            // pagecount 3 give the prefix plus abc&s=size&o=desc&p=3.
            if (checkid == R.id.createtime) {
                sb.append("s=id&o=desc&p=");
            } else if(checkid == R.id.filesize){
                sb.append("s=size&o=desc&p=");
            } else if (checkid == R.id.hot) {
                sb.append("s=downloads&o=desc&p=");
            }
            url = sb.append(pagecount).toString();
            List<SearchItem> list = SearchResultUtil.getNyaa(url);
            // Empty lists are reported as null, the same value returned when an exception is
            // caught.
            if (list != null && list.size() != 0) {
                return list;
            } else {
                return null;
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // checkid is set before switchsort runs, so any getsearchlist call it leads to already
        // uses the new sort.
        this.checkid = checkedId;
        switchsort();
    }
}
