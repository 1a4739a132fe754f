/*
 * Lists one search engine's results for a keyword in a swipe-to-load list, with a radio group for
 * the sort and an optional rating bar. getsearchlist advances pagecount and builds the page
 * address from a decoded base, the URL-encoded keyword, the page number and an optional sort path
 * segment. The address goes to SearchResultUtil.getDiaoSiSou for parsing. A sort change stores the
 * id and calls switchsort.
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

import java.net.URLEncoder;
import java.util.List;

public class DiaosisouFragment extends SearchResultFragment  implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup radioGroup;
    /**
     * Id of the checked sort button; -1 when nothing is checked, which adds no sort segment.
     */
    private int checkid;

    public static DiaosisouFragment newInstance(String keyword,String engineid) {
        DiaosisouFragment diaosisouFragment = new DiaosisouFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword",keyword);
        bundle.putString("engineid",engineid);
        diaosisouFragment.setArguments(bundle);
        return diaosisouFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.fragment_diaosisou, container, false);
        radioGroup = v.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Captured after the listener is attached, so the first page uses the layout's default
        // sort.
        checkid = radioGroup.getCheckedRadioButtonId();
        rateinfo=v.findViewById(R.id.rateinfo);
        ratebar=v.findViewById(R.id.rate);
        // When getrateBoolean is true for engineid, the rating views are hidden and no listener is
        // attached.
        if(SharePersistent.getInstance().getrateBoolean(getActivity(),engineid)){
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        }else {
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Scores are sent only for user changes, rounded to whole stars, so 4.5
                    // becomes 5.
                    if(fromUser){
                        submitscore(Math.round(rating));
                    }
                }
            });
        }
        empty = v.findViewById(R.id.empty);
        swipeToLoadLayout=v.findViewById(R.id.swipeToLoadLayout);
        resultRecycle=v.findViewById(R.id.swipe_target);
        resultRecycle.setHasFixedSize(true);
        resultRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultRecycle.setItemAnimator(new DefaultItemAnimator());
        return v;
    }

    @Override
    public List<SearchItem> getsearchlist() {
        // Advanced before the request, so pagecount 0 on entry gives page 1.
        pagecount++;
        try {
            StringBuilder stringBuilder=new StringBuilder();
            stringBuilder.append(AESURL.decode("4F8C62132E90A4CC608C71EEE5080786D6F7DE2AEE126D1F907FC3EBADD6ABDE"));
            // URLEncoder form-encodes the keyword in UTF-8, so "a b" becomes "a+b"; its checked
            // UnsupportedEncodingException is covered by the catch below.
            stringBuilder.append(URLEncoder.encode(keyword, "UTF-8"));
            stringBuilder.append("/");
            stringBuilder.append(pagecount);

            // Each sort adds "/" plus a code, so filesize on page 1 for "a b" ends in
            // "a+b/1/size_d"; any other checked id leaves "a+b/1", and no file extension is added.
            if (checkid == R.id.createtime) {
                stringBuilder.append("/");
                stringBuilder.append("time_d");
            } else if (checkid == R.id.filesize) {
                stringBuilder.append("/");
                stringBuilder.append("size_d");
            } else if (checkid == R.id.xianggguan) {
                stringBuilder.append("/");
                stringBuilder.append("rala_d");
            }
            // Assigned to the url field, which keeps the last requested address.
            url=stringBuilder.toString();
            List<SearchItem> searchItems = SearchResultUtil.getDiaoSiSou(url);
            // An empty list and a null parse result are both returned as null.
            if (searchItems == null || searchItems.size() == 0) {
                return null;
            } else {
                return searchItems;
            }
        } catch (Exception e) {
            // Encoding, network and parse errors all land here, are printed, and the method
            // returns null.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Storing the id before switchsort means the reload builds its address with the new sort.
        checkid=checkedId;
        switchsort();
    }


}
