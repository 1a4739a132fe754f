/*
 * Fetches a result page with Jsoup and turns each dl.item on it into a SearchItem. Each getter
 * except getbtdict sends a GET to the address it is given and passes the connection to getresult.
 * getbtdict instead posts a JSON body. getresult adds one fixed set of browser-like headers and
 * the user agent, runs the request and scans the parsed document.
 */
package com.ralvanix.search.util;

import com.ralvanix.search.po.SearchItem;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches an engine's result page and reads its results. Every engine's page has the same markup:
 * one dl.item a result, the title in its dt a, time then size in its dd.attr b, and the magnet
 * link. Each method returns null when the page can't be fetched.
 */
public class SearchResultUtil {
    /**
     * This is sent as the user agent on every request, together with the headers set in getresult.
     */
    private static final String USERAGENT = "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:52.0) Gecko/20100101 Firefox/52.0";

    public static List<SearchItem> getBtSow(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getCiLiBa(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getBT8688(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getBT87CC(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getBTCat(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getBTCatMe(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getBTDigg(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getBTLibrary(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getBTMye(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getBTUrl(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getBTtuz(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getBtanb(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getBtdao(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getCiLiHome(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getCiliZZ(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getDHTLink(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getDHTSeek(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getDiaoSiSou(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getFeiKeBT(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getH31BTS(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getKaixinCL(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getMagnetSO(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getNanRenCiLi(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getNimasou(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getNyaa(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getRunBt(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getSkrbt(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getSoSoCL(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getYouZiBT(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getZhongzisou(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getZooqle(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getbtchili(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getbtdad(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> getciligou(String url) {
        return getresult(Jsoup.connect(url));
    }

    public static List<SearchItem> geteclzz(String url) {
        return getresult(Jsoup.connect(url));
    }

    /** Posts a btdict search, the JSON of a BtdictRequestPO. */
    public static List<SearchItem> getbtdict(String json) {
        // The address is the host's address keyed btdict, host/btdict/. The body is the JSON
        // exactly as given, sent with a JSON content type.
        return getresult(Jsoup.connect(AESURL.decode("btdict")).method(Connection.Method.POST)
                .header("Content-Type", "application/json").requestBody(json));
    }

    private static List<SearchItem> getresult(Connection connection) {
        // A fresh map is built on each call. Connection: close asks the server to end the
        // connection after this one response.
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        headers.put("Accept-Encoding", "gzip, deflate");
        headers.put("Accept-Language", "zh-CN,zh;q=0.8,en-US;q=0.5,en;q=0.3");
        headers.put("Connection", "close");
        headers.put("Upgrade-Insecure-Requests", "1");
        try {
            // execute throws an IOException for an unreachable host. By Jsoup's default it also
            // throws one for a non-2xx status or an unsupported content type, and all of these end
            // in the null return below.
            Document doc = connection.userAgent(USERAGENT).headers(headers).execute().parse();
            List<SearchItem> items = new ArrayList<>();
            // A page with no dl.item gives an empty list, not null; KeywordPageFragment treats
            // both alike.
            for (Element element : doc.select("dl.item")) {
                SearchItem item = new SearchItem();
                // text() joins the text of every dt a in the item with spaces, so an item with two
                // title links gets both.
                item.setTitle(element.select("dt a").text());
                // Each item needs at least two b elements under dd.attr, time first and size
                // second. With fewer, get throws IndexOutOfBoundsException, which the catch below
                // does not take, so it leaves this method.
                item.setTime(element.select("dd.attr b").get(0).text());
                item.setSize(element.select("dd.attr b").get(1).text());
                // attr returns the href of the first link starting with magnet:, or "" when the
                // item has none.
                item.setMagentcode(element.select("a[href^=magnet:]").attr("href"));
                items.add(item);
            }
            return items;
        } catch (IOException e) {
            // The failure is only logged, so callers see null and cannot tell which error it was.
            e.printStackTrace();
            return null;
        }
    }
}
