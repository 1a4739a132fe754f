/*
 * Shows one engine's search results in a list with a sort selector and a rating bar, and builds
 * that engine's page URL for each fetch. onCreateView binds the inherited view fields and reads
 * the sort button checked at start. getsearchlist then advances the inherited page counter and
 * turns the keyword into hex through utf16to8 and str2HexStr. It appends the page number and a
 * sort suffix, and hands the URL to SearchResultUtil for parsing. A new radio choice is stored in
 * checkid before the inherited switchsort runs, so the next URL carries the new suffix.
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

public class BT8688Fragment extends SearchResultFragment implements RadioGroup.OnCheckedChangeListener{

    /**
     * Holds the selected sort button's resource id, which getsearchlist reads on every call. It is
     * -1 when the group has no checked button, and then no sort suffix is appended.
     */
    private int checkid;
    private RadioGroup radioGroup;


    /**
     * Stores the keyword and engine id in the argument Bundle under "keyword" and "engineid", so
     * they are kept when the fragment is recreated.
     */
    public static BT8688Fragment newInstance(String key, String engineid) {
        BT8688Fragment fragment = new BT8688Fragment();
        Bundle args = new Bundle();
        args.putString("keyword", key);
        args.putString("engineid", engineid);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bt8688, container, false);

        radioGroup = view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Seeds checkid from the layout's default selection, because the listener fires only on
        // later changes.
        checkid = radioGroup.getCheckedRadioButtonId();

        empty = view.findViewById(R.id.empty);
        rateinfo = view.findViewById(R.id.rateinfo);
        ratebar = view.findViewById(R.id.rate);
        // Once a rating has been recorded for this engine, the bar and its caption are hidden and
        // no listener is attached.
        if(SharePersistent.getInstance().getrateBoolean(getActivity(), engineid)){
            rateinfo.setVisibility(View.GONE);
            ratebar.setVisibility(View.GONE);
        }else{
            ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only user touches submit a score, and Math.round turns a half-star value
                    // such as 3.5 into 4.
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
        // Incremented before the URL is built, so each call asks for the page after the one built
        // last time.
        pagecount++;
        try {
            StringBuilder surl = new StringBuilder();
            surl.append(AESURL.decode("EF823491CE8FFDF2C5D2B39A34C9E6833358E953BABBBD3715A8BE87D43BAAAD"));
            // Converts the keyword to UTF-8 byte values and then to lowercase hex, so "a" becomes
            // "61" and "é" becomes "c3a9".
            surl.append(str2HexStr(utf16to8(keyword)));
            surl.append("-");
            surl.append(pagecount);
            // Relevance appends a bare dash, so page 2 ends in "-2-.html". An id matching no
            // branch appends nothing.
            if (checkid == R.id.xiangguan) {
                surl.append("-");
            } else if (checkid == R.id.createtime) {
                surl.append("-id");
            } else if (checkid == R.id.filesize) {
                surl.append("-length");
            } else if (checkid == R.id.hot) {
                surl.append("-requests");
            }
            surl.append(".html");
            url = surl.toString();
            List<SearchItem> list = SearchResultUtil.getBT8688(url);
            // An empty list is turned into null, so callers get the same null for "no results" as
            // for a failed fetch.
            if (list == null || list.size() == 0) {
                list = null;
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Stored before switchsort so that any fetch it triggers builds its URL with the new sort.
        checkid = checkedId;
        switchsort();
    }


    /**
     * The input here is utf16to8 output, whose chars all lie in 0x01..0xFF. codePointAt therefore
     * never meets a surrogate, and each char adds one or two hex digits.
     */
    private String str2HexStr(String string) {
        String hex = "";
        for (int i = 0; i < string.length(); i++) {
            hex += Integer.toHexString(string.codePointAt(i));
        }
        return hex;
    }

    // unicode 转字符串
    public String fromCharCode(int... codePoints) {
        // Every value passed in here is at most 0xFF, so Character.toChars yields one char per
        // code point and the capacity matches the result.
        StringBuilder builder = new StringBuilder(codePoints.length);
        for (int codePoint : codePoints) {
            builder.append(Character.toChars(codePoint));
        }
        return builder.toString();
    }


    // Utf16 to Utf8
    private String utf16to8(String string) {
        int i, len, c;
        String utfstr = "";
        len = string.length();
        for (i = 0; i < len; i++) {
            c = string.codePointAt(i);
            // NUL is left out of the one-byte range, so it falls to the two-byte branch and
            // becomes 0xC0, 0x80.
            if ((c >= 0x0001) && (c <= 0x007F)) {
                utfstr += string.charAt(i);
            } else {
                if (c > 0xFFFF) {
                    // a character outside the basic plane: four bytes, and its low surrogate is done
                    utfstr += fromCharCode(0xF0 | (c >> 18), 0x80 | ((c >> 12) & 0x3F), 0x80 | ((c >> 6) & 0x3F), 0x80 | (c & 0x3F));
                    i++;
                } else if (c > 0x07FF) {
                    utfstr += fromCharCode((0xE0 | ((c >> 12) & 0x0F)));
                    utfstr += fromCharCode(((0x80 | ((c >> 6) & 0x3F))));
                    utfstr += fromCharCode((0x80 | ((c >> 0) & 0x3F)));
                } else {
                    utfstr += fromCharCode((0xC0 | ((c >> 6) & 0x1F)));
                    utfstr += fromCharCode((0x80 | ((c >> 0) & 0x3F)));
                }
            }
        }
        return utfstr;
    }



}
