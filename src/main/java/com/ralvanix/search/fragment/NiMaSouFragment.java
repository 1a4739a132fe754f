/*
 * Search-result screen for one engine whose request URL is built from the keyword, a sort segment
 * picked in a radio group, and a page number. onCreateView inflates the layout, wires the sort
 * radio group and the optional rating bar, and fills the view fields inherited from
 * SearchResultFragment. getsearchlist then builds the URL from keyword, checkid and an advancing
 * pagecount and passes it to SearchResultUtil.getNimasou. A sort change stores the new id in
 * checkid and calls switchsort, so the next URL built uses the new segment.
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

public class NiMaSouFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;
    /**
     * Id of the checked sort button, taken from the layout's default at creation and replaced on
     * each onCheckedChanged call; -1 when no button is checked, which matches no branch in
     * getsearchlist.
     */
    private int checkid;


    /**
     * Keyword and engineid go into the argument bundle under these keys, so they survive the
     * framework recreating the fragment.
     */
    public static NiMaSouFragment newInstance(String keyword, String engineid) {
        NiMaSouFragment fragment = new NiMaSouFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putString("engineid", engineid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nimasou, container, false);
        radioGroup = view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Seeds the sort with whichever button the layout marks as checked, before any user click.
        checkid = radioGroup.getCheckedRadioButtonId();
        empty = view.findViewById(R.id.empty);
        rateinfo = view.findViewById(R.id.rateinfo);
        ratebar = view.findViewById(R.id.rate);
        // Once a rating is stored for this engineid, the prompt and the bar are hidden and no
        // listener is attached, so no further score can be sent from this screen.
        if (SharePersistent.getInstance().getrateBoolean(getActivity(),engineid)) {
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        } else {
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // fromUser skips changes made from code; the float is rounded to a whole
                    // score, e.g. 3.5 becomes 4.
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
        // Advanced before the URL is built, so the number appended is the page this call fetches.
        pagecount += 1;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(AESURL.decode("C938FDA2C0EAC8999D60CBED1700B9F78AD799898578ED1BBE7A45BC2AB85328"));
            sb.append(keyword);
            // Each sort button maps to a dash-wrapped segment, e.g. keyword abc, hot and pagecount
            // 2 give the decoded prefix followed by abc-hot-desc-2; with no match the page number
            // follows the keyword directly.
            if (checkid == R.id.createtime) {
                sb.append("-first-asc-");
            } else if (checkid == R.id.hot) {
                sb.append("-hot-desc-");
            } else if (checkid == R.id.lasthot) {
                sb.append("-last-asc-");
            } else if(checkid == R.id.filesize){
                sb.append("-size-desc-");
            }
            url = sb.append(pagecount).toString();
            List<SearchItem> list = SearchResultUtil.getNimasou(url);
            // An empty list becomes null, so an empty result, a failed parse and a caught
            // exception all reach the caller the same way.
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
        this.checkid = checkedId;
        switchsort();

    }

}
