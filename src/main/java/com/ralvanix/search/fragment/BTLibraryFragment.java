/*
 * Shows one engine's search results with a selectable sort order, but first turns the keyword into
 * a search id. On the first getsearchlist call, getquery posts the URL-encoded keyword as a form
 * without following redirects and cuts the id out of the Location header. The id is kept in
 * queryword, and every page URL is built from it, the page number and a sort path chosen by
 * checkid, then parsed by SearchResultUtil.getBTLibrary. onCreateView wires the sort buttons, the
 * rating bar and the list into inherited fields, and a change of sort updates checkid before
 * switchsort runs.
 */
package com.ralvanix.search.fragment;

import android.net.Uri;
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
import com.ralvanix.search.util.StringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class BTLibraryFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;

    /**
     * Checked sort button id, set from the layout in onCreateView and replaced by
     * onCheckedChanged.
     */
    private int checkid;

    /**
     * search id taken from the redirect Location of the search form post
     */
    private String queryword;

    public static BTLibraryFragment newInstance(String keyword, String engineid) {
        BTLibraryFragment fragment = new BTLibraryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putString("engineid", engineid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_btlibrary, container, false);
        radioGroup = view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        checkid = radioGroup.getCheckedRadioButtonId();
        empty = view.findViewById(R.id.empty);
        rateinfo = view.findViewById(R.id.rateinfo);
        ratebar = view.findViewById(R.id.rate);
        // Rating widgets are hidden when a flag is already stored for this engineid.
        if (SharePersistent.getInstance().getrateBoolean(getActivity(), engineid)) {
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        } else {
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Ignores changes made in code; the star value is rounded to a whole score, so
                    // 4.5 becomes 5.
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
        resultRecycle.setHasFixedSize(true);
        return view;
    }

    /**
     * The page counter is incremented first, so each call returns the next page. The search id is
     * looked up only while queryword is empty, so later pages reuse it. With id abc123, page 1 and
     * filesize, the URL ends in abc123/1/2/0.html. Empty results and exceptions both return null.
     */
    @Override
    public List<SearchItem> getsearchlist() {
        pagecount++;
        if(StringUtils.isEmpty(queryword)){
            // Uri.encode percent-encodes the keyword, so a space is sent as %20.
            queryword = getquery("keyword=" + Uri.encode(keyword));
        }
        try {
            StringBuilder surl = new StringBuilder();
            surl.append(AESURL.decode("3E676BBD47D374D77953C73417CA00C20572480F897657CB0EFDAF478A17D54C"));
            surl.append(queryword).append("/").append(pagecount);
            if (checkid == R.id.defaultsort) {
                surl.append("/0/0");
            } else if (checkid == R.id.createtime) {
                surl.append("/1/0");
            } else if (checkid == R.id.filesize) {
                surl.append("/2/0");
            } else if (checkid == R.id.viewcount) {
                surl.append("/4/0");
            }
            surl.append(".html");
            url = surl.toString();
            List<SearchItem> results = SearchResultUtil.getBTLibrary(url);
            if (results == null || results.size() == 0) {
                return null;
            }
            return results;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the id found in the redirect target, or null when the connection throws IOException.
     */
    private String getquery(String content) {
        HttpURLConnection conn;
        OutputStream outputStream;
        try {
            URL url = new URL(AESURL.decode("3E676BBD47D374D77953C73417CA00C2C3D89073BDD9E4EAF67429E02F87F1FF"));
            conn = (HttpURLConnection) url.openConnection();
            // The redirect must not be followed, because the id is read from the Location header
            // of this response itself.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestProperty("Host", AESURL.decode("13E77D6ECBFF1FB3FB64C6C2455D810B"));
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:64.0) Gecko/20100101 Firefox/64.0");
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // Opening the output stream with doOutput set sends the request as a body-carrying
            // POST of the form text.
            outputStream = conn.getOutputStream();
            // The encoded form text is plain ASCII, so the platform charset used by getBytes does
            // not change its bytes.
            outputStream.write(content.getBytes());
            outputStream.flush();
            outputStream.close();
            String location = conn.getHeaderField("Location");
            conn.disconnect();
            return location.substring(3, location.indexOf("/", 3));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // The id is saved before switchsort so the next URL uses the new sort path.
        checkid = id;
        switchsort();
    }

}
