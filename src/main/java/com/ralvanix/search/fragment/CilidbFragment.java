/*
 * Shows one search engine's results for a keyword in a swipe-to-load list, with a radio group
 * choosing the sort order and an optional rating bar. getsearchlist advances pagecount and fetches
 * the next page through getResult. getResult builds the page address from a decoded base, the
 * keyword, the page number and a sort suffix, then scrapes each dl.item block with Jsoup into a
 * SearchItem. getMagcode fetches a detail page and pulls its magnet link. A sort change stores the
 * new checked id before calling switchsort, so later page requests use it.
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
import com.ralvanix.search.util.SharePersistent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CilidbFragment extends SearchResultFragment2 implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup radioGroup;
    /**
     * Id of the checked sort button, read from the layout default in onCreateView and replaced in
     * onCheckedChanged; RadioGroup reports -1 when nothing is checked, which matches no branch in
     * getResult, so no sort suffix is added.
     */
    private int checkid;

    /**
     * Keyword and engine id are stored in the arguments Bundle under the keys "keyword" and
     * "engineid", which the framework keeps when it recreates the fragment.
     */
    public static CilidbFragment newInstance(String keyword, String engineid) {
        CilidbFragment cilidbFragment = new CilidbFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putString("engineid", engineid);
        cilidbFragment.setArguments(bundle);
        return cilidbFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_cilidb, container, false);
        radioGroup = v.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Read after the listener is attached, so the first page uses the sort the layout checks
        // by default.
        checkid = radioGroup.getCheckedRadioButtonId();
        rateinfo = v.findViewById(R.id.rateinfo);
        ratebar = v.findViewById(R.id.rate);
        // When getrateBoolean is true for this engine the rating prompt is hidden and no listener
        // is attached, so the bar cannot submit a score.
        if (SharePersistent.getInstance().getrateBoolean(getActivity(), engineid)) {
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        } else {
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only changes made by the user submit; setRating from code reports fromUser
                    // as false, and Math.round turns a half star such as 3.5 into 4.
                    if (fromUser) {
                        submitscore(Math.round(rating));
                    }
                }
            });
        }
        empty = v.findViewById(R.id.empty);
        swipeToLoadLayout = v.findViewById(R.id.swipeToLoadLayout);
        resultRecycle = v.findViewById(R.id.swipe_target);
        // Tells RecyclerView that adapter changes do not resize the list view itself, so it can
        // skip re-measuring.
        resultRecycle.setHasFixedSize(true);
        resultRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultRecycle.setItemAnimator(new DefaultItemAnimator());
        return v;
    }

    @Override
    public List<SearchItem> getsearchlist() {
        // Incremented before the request, so each call fetches the page after the previous one;
        // with pagecount 2 on entry, page 3 is requested.
        pagecount++;
        List<SearchItem> searchItems = getResult(keyword);
        // A failed fetch (null) and a page with no items both reach the caller as null.
        if (searchItems == null || searchItems.size() == 0) {
            return null;
        } else {
            return searchItems;
        }
    }

    @Override
    public String getMagcode(String url) {
        return getmagcode(url);
    }

    private List<SearchItem> getResult(String keyword) {
        // The base address comes from AESURL.decode, and the keyword is appended as given, without
        // URL encoding.
        String url = AESURL.decode("8720AAF681EE361FAE2C24E1303BBE872AA119A23D6FCEB309B3EFC356D6AE1A");
        url = url + keyword + "/" + pagecount;
        // For keyword abc on page 3 with createtime checked, the address ends in
        // "abc/3-1-0.shtml"; an id that matches no branch leaves "abc/3" with no suffix.
        if (checkid == R.id.defaultsort) {
            url = url + "-0-0.shtml";
        } else if (checkid == R.id.createtime) {
            url = url + "-1-0.shtml";
        } else if (checkid == R.id.filesize) {
            url = url + "-2-0.shtml";
        } else if (checkid == R.id.hot) {
            url = url + "-4-0.shtml";
        }

        // Browser-like request headers; Connection close asks the server not to keep the socket
        // open after the response.
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        stringMap.put("Accept-Encoding", "gzip, deflate");
        stringMap.put("Accept-Language", "zh-CN,zh;q=0.8,en-US;q=0.5,en;q=0.3");
        stringMap.put("Connection", "close");
        stringMap.put("Upgrade-Insecure-Requests", "1");

        try {

            Document doc = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:52.0) Gecko/20100101 " +
                    "Firefox/52.0").headers(stringMap).get();
            List<SearchItem> searchItems = new ArrayList<>();
            // Each dl.item block is one result, and a page with none yields an empty list rather
            // than null.
            Elements elements = doc.select("dl.item");
            for (Element element : elements) {
                SearchItem searchItem = new SearchItem();
                // The dt anchor's href is appended to a second decoded base, which forms the
                // detail-page address stored as magenturi.
                searchItem.setMagenturi(AESURL.decode("8720AAF681EE361FAE2C24E1303BBE87C37223FDCE09A5EFDF0BAC76C0FD8DC0") + element
                        .select("dt").select("a").attr("href"));
                searchItem.setTitle(element.select("dt").select("a").text());
                // Inside dd.attr the second b element holds the size and the first holds the time;
                // a block with fewer than two makes get throw IndexOutOfBoundsException, and this
                // method does not catch it.
                searchItem.setSize(element.select("dd.attr b").get(1).text());
                searchItem.setTime(element.select("dd.attr b").get(0).text());
                searchItems.add(searchItem);
            }
            return searchItems;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * url is the address of the page to fetch. The result is the first 60 characters of
     * the first href starting with "magnet:". "magnet:?xt=urn:btih:" is 20 characters and a hex
     * hash is 40, so anything after the hash, such as a dn parameter, is dropped.
     */
    private String getmagcode(String url) {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        stringMap.put("Accept-Encoding", "gzip, deflate");
        stringMap.put("Accept-Language", "zh-CN,zh;q=0.8,en-US;q=0.5,en;q=0.3");
        stringMap.put("Cache-Control", "max-age=0");
        stringMap.put("Connection", "close");
        stringMap.put("Upgrade-Insecure-Requests", "1");
        try {
            Document doc = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:52.0) Gecko/20100101 " +
                    "Firefox/52.0").headers(stringMap).get();
            // Only IOException is caught, so an href shorter than 60 characters, or an empty one
            // when no magnet anchor exists, makes substring throw StringIndexOutOfBoundsException.
            return doc.select("a[href^=magnet:]").attr("href").substring(0, 60);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // While isloadcomplete is false the change is dropped, and checkid keeps the old sort even
        // though the new button appears checked.
        if (!isloadcomplete) {
            return;
        }
        // checkid is set before switchsort, so any page that call requests uses the new sort.
        checkid = checkedId;
        switchsort();
    }
}
