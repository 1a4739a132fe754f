/*
 * Fetches one page of search results from a remote HTML site for the keyword, in the sort order
 * picked in a radio group, and turns each listing into a SearchItem. A second request reads a
 * result's detail page to pull out its magnet link. onCreateView wires the views and records the
 * initial sort. getsearchlist advances pagecount and delegates to getResult. onCheckedChanged
 * swaps the sort and calls switchsort only once loading is complete.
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

public class ZhongZiCLFragment extends SearchResultFragment2 implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup radioGroup;
	/**
	 * Id of the sort button in effect; it is read from the layout's default check and compared
	 * against the sort ids when the URL is built.
	 */
	private int checkid;

	public ZhongZiCLFragment() {
		// Required empty public constructor
	}

	/**
	 * Keyword and engineid travel in the arguments bundle because the framework recreates
	 * fragments through the empty constructor.
	 */
	public static ZhongZiCLFragment newInstance(String keyword, String engineid) {
		ZhongZiCLFragment fragment = new ZhongZiCLFragment();
		Bundle args = new Bundle();
		args.putString("keyword", keyword);
		args.putString("engineid", engineid);
		fragment.setArguments(args);
		return fragment;
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.fragment_zhong_zi_cl, container, false);
		radioGroup= view.findViewById(R.id.radioGroup);// 初始化radioGroup
		radioGroup.setOnCheckedChangeListener(this);// 设置监听事件
		// A layout with nothing checked gives -1 here, and getResult then appends no sort suffix.
		checkid=radioGroup.getCheckedRadioButtonId();
		rateinfo= view.findViewById(R.id.rateinfo);
		ratebar= view.findViewById(R.id.rate);
		// Once a rating is recorded for this engine, the prompt and bar are hidden and no listener
		// is attached.
		if(SharePersistent.getInstance().getrateBoolean(getActivity(),engineid)){
			rateinfo.setVisibility(View.GONE);
			ratebar.setVisibility(View.GONE);
		}
		else{
			ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					// fromUser filters out programmatic changes, so only the user's own input is
					// submitted; a rating of 3.5 rounds to 4.
					if (fromUser){
						submitscore(Math.round(rating));
					}
				}
			});
		}
		empty= view.findViewById(R.id.empty);
		swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
		resultRecycle = view.findViewById(R.id.swipe_target);
		resultRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
		resultRecycle.setItemAnimator(new DefaultItemAnimator());
		resultRecycle.setHasFixedSize(true);
		return view;
	}
	@Override
	public List<SearchItem> getsearchlist() {
		// The page number is advanced before the request, so each call fetches the page after the
		// previous one.
		pagecount++;
		List<SearchItem> list =getResult(keyword);
		// An empty page and a failed request both come back as null, never as an empty list.
		if(list==null||list.size()==0){
			return null;
		}
		return list;
	}

	@Override
	public String getMagcode(String url) {
		return getmagcode(url);
	}

	private List<SearchItem> getResult(String keyword){
		// The URL is the decoded prefix, the keyword, a slash and the page number, then a suffix
		// chosen by sort; page 2 sorted by file size ends in keyword/2-2-0.html.
		String url=AESURL.decode("C616E8DF61C11B429A97415D82F89B908F1287E1D2D96EE10D06A85D149F5CE2")+keyword+"/"+pagecount;
		if(checkid==R.id.defaultsort){
			url=url+"-0-0.html";
		}
		else if(checkid==R.id.createtime){
			url=url+"-1-0.html";
		}
		else if(checkid==R.id.filesize){
			url=url+"-2-0.html";
		}
		else if(checkid==R.id.hot){
			url=url+"-4-0.html";
		}
		Map<String, String> header = new HashMap<String, String>();
		header.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		header.put("Accept-Encoding", "gzip, deflate");
		header.put("Accept-Language", "zh-CN,zh;q=0.8,en-US;q=0.5,en;q=0.3");
		header.put("Connection", "close");
		header.put("Upgrade-Insecure-Requests", "1");
		List<SearchItem> list =new ArrayList<>();
		try {
			Document doc = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:52.0) Gecko/20100101 Firefox/52.0").headers(header).get();
			SearchItem searchItem;
			Elements elements=doc.select("dl.item");
			for (Element e:elements){
				searchItem=new SearchItem();
				// The listing's href is joined to a second decoded base before it is stored as the
				// item's URI.
				searchItem.setMagenturi(AESURL.decode("C616E8DF61C11B429A97415D82F89B905BE709284533478F896B5C61BF4C2705")+e.select("dt").select("a").attr("href"));
				searchItem.setTitle(e.select("dt").select("a").text());
				// Inside dd.attr, the second bold value is read as size and the first as time;
				// fewer than two throws IndexOutOfBoundsException, which the IOException handler
				// does not catch.
				searchItem.setSize(e.select("dd.attr b").get(1).text());
				searchItem.setTime(e.select("dd.attr b").get(0).text());
				list.add(searchItem);
			}
			return list;
		} catch (IOException e) {
			// Network and HTTP failures are logged and fall through to return null.
			e.printStackTrace();
		}
		return null;
	}

	private String getmagcode(String url){
		Map<String, String> header = new HashMap<String, String>();
		header.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		header.put("Accept-Encoding", "gzip, deflate");
		header.put("Accept-Language", "zh-CN,zh;q=0.8,en-US;q=0.5,en;q=0.3");
		header.put("Cache-Control", "max-age=0");
		header.put("Connection", "close");
		header.put("Upgrade-Insecure-Requests", "1");
		try {
			Document doc = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:52.0) Gecko/20100101 Firefox/52.0").headers(header).get();
			// Takes the href of the first anchor starting with magnet: and keeps its first 60
			// characters; a shorter value makes substring throw, and that is not caught here.
			return doc.select("a[href^=magnet:]").attr("href").substring(0,60);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		// A change made while a load is running is ignored, leaving checkid at the previous sort
		// while the new button shows as checked.
		if(isloadcomplete){
			checkid=checkId;
			switchsort();
		}
	}
}
