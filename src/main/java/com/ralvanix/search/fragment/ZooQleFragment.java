/*
 * Builds a paged search query for the keyword, with a sort code chosen by the radio group, and
 * passes it to SearchResultUtil.getZooqle for fetching and parsing. onCreateView wires the result
 * list, empty view and rating bar and records the initial sort. getsearchlist advances pagecount
 * and builds the query. onCheckedChanged replaces the sort and calls switchsort straight away.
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

public class ZooQleFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup radioGroup;
	private int checkid;

	public ZooQleFragment() {
		// Required empty public constructor
	}


	public static ZooQleFragment newInstance(String keyword, String engineid) {
		ZooQleFragment fragment = new ZooQleFragment();
		Bundle args = new Bundle();
		args.putString("keyword", keyword);
		args.putString("engineid", engineid);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_zooqle, container, false);
		radioGroup= view.findViewById(R.id.radioGroup);// 初始化radioGroup
		radioGroup.setOnCheckedChangeListener(this);// 设置监听事件
		// This is -1 when nothing is checked, and the query's s= then stays empty.
		checkid=radioGroup.getCheckedRadioButtonId();
		empty= view.findViewById(R.id.empty);
		rateinfo= view.findViewById(R.id.rateinfo);
		ratebar= view.findViewById(R.id.rate);
		if(SharePersistent.getInstance().getrateBoolean(getActivity(),engineid)){
			rateinfo.setVisibility(View.GONE);
			ratebar.setVisibility(View.GONE);
		}
		else{
			// Only user-made changes are submitted, rounded to a whole score.
			ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					if (fromUser){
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
		// The page number is advanced before the query is built, so successive calls walk forward
		// one page at a time.
		pagecount++;
		try {
			StringBuilder urlsb=new StringBuilder();
			urlsb.append(AESURL.decode("6D7F2C583DEBEEB133BA3B2F52731FD793342B9CD2FAD661C8531004ABB5099D"));
			// With pagecount 2, keyword abc and hot checked, the query ends
			// pg=2&q=abc&v=t&s=ns&sd=d.
			urlsb.append("pg=").append(pagecount).append("&q=").append(keyword).append("&v=t&s=");
			// Each sort appends its field code followed by sd=d; an unmatched id leaves s= with no
			// value.
			if(checkid==R.id.hot){
				urlsb.append("ns&sd=d");
			}
			else if(checkid==R.id.filesize){
				urlsb.append("sz&sd=d");
			}
			else if(checkid==R.id.createtime){
				urlsb.append("dt&sd=d");
			}
			// The finished URL is kept in the inherited url field as well as being fetched.
			url=urlsb.toString();
			List<SearchItem> list= SearchResultUtil.getZooqle(url);
			// Empty results are turned into null, matching the failure path.
			if(list==null||list.size()==0){
				return null;
			}
			return list;
		}
		catch (Exception e){
			// Any exception from decoding, fetching or parsing is logged, and null is returned.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		// There is no load-complete check here, so a change during loading switches the sort
		// immediately.
		checkid=checkId;
		switchsort();
	}
}
