/*
 * Builds a paged search URL for the keyword, with a path segment picked by the sort radio group,
 * and hands it to SearchResultUtil.getZhongzisou for fetching and parsing. onCreateView wires the
 * result list, empty view and rating bar and records the initial sort. getsearchlist advances
 * pagecount on each call. onCheckedChanged stores the new sort and calls switchsort without
 * waiting for a load to finish.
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

public class ZhongZiSouFragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup radioGroup;
	private int checkid;

	public ZhongZiSouFragment() {
		// Required empty public constructor
	}


	public static ZhongZiSouFragment newInstance(String keyword, String engineid) {
		ZhongZiSouFragment fragment = new ZhongZiSouFragment();
		Bundle args = new Bundle();
		args.putString("keyword", keyword);
		args.putString("engineid",engineid);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.fragment_zhong_zi_sou, container, false);
		radioGroup= view.findViewById(R.id.radioGroup);// 初始化radioGroup
		radioGroup.setOnCheckedChangeListener(this);// 设置监听事件
		// This is -1 when nothing is checked, and then no sort segment is added.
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
		swipeToLoadLayout =view.findViewById(R.id.swipeToLoadLayout);
		resultRecycle = view.findViewById(R.id.swipe_target);
		resultRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
		resultRecycle.setItemAnimator(new DefaultItemAnimator());
		resultRecycle.setHasFixedSize(true);
		return view;
	}
	@Override
	public List<SearchItem> getsearchlist() {
		// The page number is advanced before the URL is built, so each call asks for the next
		// page.
		pagecount++;
		try {
			StringBuilder urlsb=new StringBuilder();
			urlsb.append(AESURL.decode("1B29570BFF860FB3FD97D4D870EF83E6402B494D8B54DCE978EF81112AE782FE"));
			// An id matching none of the three sorts adds no segment, so the URL is just prefix,
			// keyword and page.
			if(checkid==R.id.createtime){
				urlsb.append("list/");
			}
			else if(checkid==R.id.dianjishu){
				urlsb.append("list_click/");
			}
			else if(checkid==R.id.filesize){
				urlsb.append("list_length/");
			}
			// The full URL is also kept in the inherited url field; page 3 sorted by clicks ends
			// in list_click/keyword/3.
			url=urlsb.append(keyword).append("/").append(pagecount).toString();
			List<SearchItem> list= SearchResultUtil.getZhongzisou(url);
			// Empty results are reported as null, the same as a failure.
			if(list==null||list.size()==0){
				return null;
			}
			return list;
		}
		catch (Exception e){
			// Any exception from decoding, fetching or parsing is logged, and the method returns
			// null.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		// Every change is applied at once, even while a page is still loading.
		checkid=checkId;
		switchsort();
	}
}
