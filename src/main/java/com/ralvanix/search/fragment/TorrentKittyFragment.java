/*
 * Shows paged search results for one engine by fetching and parsing its HTML directly with Jsoup.
 * getsearchlist advances the inherited pagecount and calls getResult, which builds the page URL
 * from the keyword, the page and the sort in checkid, then turns each result row into a
 * SearchItem. getMagcode fetches a detail page and extracts its magnet link text. Sort changes go
 * through the inherited switchsort, but only once the current load has completed.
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

public class TorrentKittyFragment extends SearchResultFragment2 implements RadioGroup.OnCheckedChangeListener {
    private int checkid;
    private RadioGroup radioGroup;
    //实例化传递参数的方法
    public static TorrentKittyFragment newInstance(String keyword, String engineid) {
        TorrentKittyFragment fragment = new TorrentKittyFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("engineid", engineid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_torrent_kitty, container,false);
        radioGroup=v.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // The initial sort comes from the layout's checked button, or -1 if none is checked.
        checkid=radioGroup.getCheckedRadioButtonId();

        rateinfo=v.findViewById(R.id.rateinfo);
        ratebar=v.findViewById(R.id.rate);
        // The rating bar appears only while this engine is unrated. A rating the user sets is
        // rounded, so 4.5 gives 5, before submitscore.
        if(SharePersistent.getInstance().getrateBoolean(getActivity(),engineid)) {
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        }else{
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    if(fromUser)
                        submitscore(Math.round(rating));
                }
            });
        }
        empty=v.findViewById(R.id.empty);
        swipeToLoadLayout=v.findViewById(R.id.swipeToLoadLayout);
        resultRecycle=v.findViewById(R.id.swipe_target);
        resultRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultRecycle.setItemAnimator(new DefaultItemAnimator());
        resultRecycle.setHasFixedSize(true);
        return v;
    }

    //得到搜索列表
    @Override
    public List<SearchItem> getsearchlist() {
        pagecount++;
        // getResult catches only IOException, so parsing errors propagate from here. An empty or
        // null list is returned as null.
        List<SearchItem> searchItems= getResult(keyword);
        if (searchItems!=null&&searchItems.size()!=0){
            return searchItems;
        }else {
            return null;
        }
    }

    @Override
    public String getMagcode(String url) {
        return getmagcode(url);
    }

    //解析搜索结果
    private List<SearchItem> getResult(String keyword) {
        // The sort suffixes are default -0-2, creation time -1-2, file size -2-2 and hot -4-2.
        // Keyword abc on page 1 sorted by creation time ends in abc/1-1-2.html. An unmatched id
        // leaves abc/1 with no .html.
        String url = AESURL.decode("4F9E37947CC3DA1C1CAA70BBFC3CF0EAFFAADB6860C8C28923A5B77670073332")+keyword+"/"+pagecount;
        if(checkid==R.id.defaultsort){
            url+="-0-2.html";
        }else if(checkid==R.id.createtime){
            url+="-1-2.html";
        }else if(checkid==R.id.filesize){
            url+="-2-2.html";
        }else if(checkid==R.id.hot){
            url+="-4-2.html";
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        headers.put("Accept-Encoding", "gzip, deflate");
        headers.put("Accept-Language", "zh-CN,zh;q=0.8,en-US;q=0.5,en;q=0.3");
        headers.put("Connection", "close");
        headers.put("Upgrade-Insecure-Requests", "1");
        try {
            // The request is sent with a desktop Firefox user agent and the browser-style headers
            // above.
            Document doc = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:52.0) Gecko/20100101 Firefox/52.0").headers(headers).get();
            List<SearchItem> searchItems=new ArrayList<>();
            // Titles and links come from p.dt, and size and time come from p.attr, paired by
            // index. The page must therefore have at least as many p.attr as p.dt, each holding
            // three or more b elements.
            Elements links = doc.select("p.dt");
            Elements attrs = doc.select("p.attr");
            for (int i=0;i<links.size();i++) {
                SearchItem searchItem = new SearchItem();
                // The row's link href is appended to a second decoded prefix and stored as the
                // item's magenturi.
                searchItem.setMagenturi(AESURL.decode("4F9E37947CC3DA1C1CAA70BBFC3CF0EA839E0874102FCAD88F6B57DD4752C2CB") + links.get(i).select("a").attr("href"));
                searchItem.setTitle(links.get(i).select("a").text());
                searchItem.setSize(attrs.get(i).select("b").get(1).text());
                // Keeps the first ten characters of the third b element's text, which must be at
                // least ten characters long.
                searchItem.setTime(attrs.get(i).select("b").get(2).text().substring(0,10));
                searchItems.add(searchItem);
            }
            return searchItems;
        } catch (IOException e) {
            e.printStackTrace();
            // A network failure yields null rather than an empty list.
            return null;
        }
    }
    //获取磁链码
    private String getmagcode(String url){
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        headers.put("Accept-Encoding", "gzip, deflate");
        headers.put("Accept-Language", "zh-CN,zh;q=0.8,en-US;q=0.5,en;q=0.3");
        headers.put("Cache-Control", "max-age=0");
        headers.put("Connection", "close");
        headers.put("Upgrade-Insecure-Requests", "1");

        try {
            Document doc=Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:52.0) Gecko/20100101 Firefox/52.0").headers(headers).get();
            // Takes the first anchor whose href starts with magnet:? and returns the first 60
            // characters of its visible text. No match, or shorter text, throws an exception that
            // the IOException handler does not catch.
            Element downlink=doc.select("a[href^=magnet:?]").get(0);
            return downlink.text().substring(0,60);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // While a load is running the change is ignored. The button shows the new choice, but
        // checkid keeps the old sort.
        if(!isloadcomplete){
            return;
        }
        checkid=checkedId;
        switchsort();
    }
}
