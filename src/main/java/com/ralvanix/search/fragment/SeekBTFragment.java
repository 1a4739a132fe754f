/*
 * A search tab whose page fetch builds a URL from the string AESURL.decode returns, the keyword
 * and a page number, then parses that URL with SearchResultUtil.getBT87CC. newInstance passes
 * keyword and engineid as arguments. onCreateView inflates the layout and binds the list, empty
 * view, swipe layout and rating widgets into inherited fields. getsearchlist supplies one page per
 * call.
 */
package com.ralvanix.search.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.ralvanix.search.R;
import com.ralvanix.search.po.SearchItem;
import com.ralvanix.search.util.AESURL;
import com.ralvanix.search.util.SearchResultUtil;
import com.ralvanix.search.util.SharePersistent;

import java.util.List;

public class SeekBTFragment extends SearchResultFragment {

    public static SeekBTFragment newInstance(String keyword, String engineid) {
        SeekBTFragment fragment = new SeekBTFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("engineid", engineid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seekbt, container, false);
        empty = view.findViewById(R.id.empty);
        rateinfo = view.findViewById(R.id.rateinfo);
        ratebar = view.findViewById(R.id.rate);
        // Hides the rating prompt once this engine has been rated; otherwise only changes made by
        // the user are submitted, rounded to a whole star, so 3.5 becomes 4.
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
        // The list, empty view and swipe layout are bound before returning, so they exist by the
        // time later lifecycle callbacks use them.
        resultRecycle.setHasFixedSize(true);
        return view;
    }



    @Override
    public List<SearchItem> getsearchlist() {
        // Incremented before use, so from a count of 0 the first call asks for page 1 and the next
        // for page 2.
        pagecount++;

        try {
            url = AESURL.decode("EB29B10560241ACD5861B0224927BC46430884BB6DCA70F1157A1DC033A54E4DE99E106B45118DB0A56165B1D6FB6ECA") + keyword + "&page=" + pagecount;
            List<SearchItem> mresult = SearchResultUtil.getBT87CC(url);
            // An empty page, a null parse result and any exception all come back as null.
            if (mresult != null && mresult.size() != 0) {
                return mresult;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


}
