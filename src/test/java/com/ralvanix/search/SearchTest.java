/*
 * Exercises the search screen against SearchHost, which is started with the catalogue file.
 * Expected titles come from TestSupport.matching, which reads that same file, so the assertions
 * compare what the tabs show with the catalogue lines whose title holds the keyword. Rows are
 * counted from adapter position 1 because position 0 is the banner.
 */
package com.ralvanix.search;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.ralvanix.search.util.CommUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.ralvanix.search.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Searching: the engine tabs, their paging, sorting and empty view, and the actions on a result. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * This array sets the tab order, because storeEngines gives each id its index plus one as show
     * order.
     */
    private static final String[] ENGINES = {"btso", "btkitty", "diaosisou", "btrabbit", "btcat", "magnetso",
            "nanrencili", "runbt", "seekbt", "feikebt", "ciliba", "torrentkitty", "btanb", "btdao", "bttuz",
            "torrentproject", "zhizhucl", "zhongzisou", "alicili", "aoyoso", "bt8688", "btcatme", "btdigg",
            "btlibrary", "btmye", "bturl", "cilidb", "cilifanhao", "dhtlink", "h31bts", "kaixincili", "nimasou",
            "nyaa", "renrencl", "skrbt", "sosocl", "sukebei", "youzibt", "zhainanbt", "zhongzicl", "dhtseek",
            "zoogle", "zuijiacl", "zuixincl", "nyaanew", "btt", "eclzz", "btdad", "btdict", "yuhuage", "btchili",
            "zhongziba", "ciligou"};

    @Before
    public void setUp() throws Exception {
        startHost();
    }

    @Test
    public void everyEngineTabShowsTheMatchingTitles() throws Exception {
        storeEngines(ENGINES);
        SearchActivity activity = search("linux");
        ViewPager pager = (ViewPager) activity.findViewById(R.id.resultviewpager);
        List<String> linux = titlesOf(matching("linux"));
        for (int i = 0; i < ENGINES.length; i++) {
            pager.setCurrentItem(i);
            List<String> titles = titles(loadedTab(activity));
            // The engine id is the failure message, so a failing check names its tab; each first
            // page must hold exactly ten titles.
            assertEquals(ENGINES[i], 10, titles.size());
            assertTrue(ENGINES[i] + " " + titles, linux.containsAll(titles));
        }
    }

    @Test
    public void loadMoreAppendsTheNextPage() throws Exception {
        final Fragment tab = loadedTab(search("linux"));
        RecyclerView list = list(tab);
        // Scrolling to the last item first puts the list at its end, where an upward swipe on the
        // swipe layout asks for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        View layout = tab.getView().findViewById(R.id.swipeToLoadLayout);
        long now = SystemClock.uptimeMillis();
        // A down, a move and an up, 50 ms apart, from y 300 to y 100, make an upward swipe of 200
        // pixels.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        final List<String> linux = titlesOf(matching("linux"));
        // The wait ends once the tab holds as many titles as the catalogue has for linux, so the
        // pages together must give every match, in catalogue order.
        waitFor(() -> titles(tab).size() == linux.size());
        assertEquals(linux, titles(tab));
    }

    @Test
    public void aSortChangeReloadsFromPageOneInThatOrder() throws Exception {
        SearchActivity activity = search("linux");
        ((ViewPager) activity.findViewById(R.id.resultviewpager)).setCurrentItem(3); // Eclzz
        final Fragment tab = loadedTab(activity);
        List<String[]> linux = matching("linux");
        // Field 2 is the date column, per matching's comment; its descending string order is the
        // order expected after the createtime sort, and the first ten of it are page one.
        Collections.sort(linux, (a, b) -> b[2].compareTo(a[2]));
        final List<String> newest = titlesOf(linux).subList(0, 10);
        // Checking that the tab differs before the click ensures that the later match comes from
        // the reload and not from the first load.
        assertNotEquals(newest, titles(tab));
        ((RadioButton) tab.getView().findViewById(R.id.createtime)).performClick();
        list(tab).scrollBy(0, 1000); // while it reloads
        waitFor(() -> titles(tab).equals(newest));
    }

    @Test
    public void aKeywordThatMatchesNothingShowsTheEmptyView() throws Exception {
        final Fragment tab = shownTab(search("zzqqxx"));
        waitFor(() -> tab.getView().findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(0, titles(tab).size());
    }

    @Test
    public void tappingAResultOffersItsActionsAndCopyTakesItsMagnetLink() throws Exception {
        Fragment tab = loadedTab(search("linux"));
        // Eleven items are the banner at position 0 plus a first page of ten results.
        assertEquals(11, list(tab).getAdapter().getItemCount());
        tapRow(tab, 2);
        chooseInSheet(R.id.copy);
        assertTrue(clipboard().startsWith("magnet:?xt=urn:btih:"));
        assertTrue(clipboard().contains("&dn=Debian+Linux+Netinst+Image"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.copyied), toastText());
    }

    @Test
    public void theBannerOpensTheAdAddress() throws Exception {
        Fragment tab = loadedTab(search("linux"));
        // A tap on position 0, the banner, opens CommUtil.ADURL in a VIEW intent and shows no
        // action sheet.
        tapRow(tab, 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(CommUtil.ADURL, intent.getDataString());
    }

    @Test
    public void theSheetSharesOpensElsewhereReportsAndTellsOfMissingApps() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Fragment tab = loadedTab(search("linux"));
        tapRow(tab, 1);
        chooseInSheet(R.id.copy);
        // The magnet link copied from row 1 is the reference for the share and open-elsewhere
        // checks below.
        String magnet = clipboard();

        tapRow(tab, 1);
        chooseInSheet(R.id.share);
        // Share and open elsewhere go through a chooser, so the intent actually sent is read from
        // its EXTRA_INTENT.
        Intent share = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(magnet));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(CommUtil.UPDATEURI));

        tapRow(tab, 1);
        chooseInSheet(R.id.otherway);
        Intent other = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(magnet, other.getDataString());

        tapRow(tab, 1);
        chooseInSheet(R.id.cilijubao);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.feedbackthanks), toastText());

        // Neither downloader app is installed here.
        app.checkActivities(true);
        // With activity checking on, the xunlei action cannot start its app, and a toast is
        // expected instead.
        tapRow(tab, 1);
        chooseInSheet(R.id.xunlei);
        assertEquals("无法唤醒迅雷", toastText());

        tapRow(tab, 1);
        chooseInSheet(R.id.wcw);
        // The dialog is taken while checking is still on. Checking is turned off before the
        // neutral button, so its VIEW intent for CommUtil.WCWURI is recorded and not refused.
        AlertDialog install = (AlertDialog) ShadowDialog.getLatestDialog();
        app.checkActivities(false);
        install.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(CommUtil.WCWURI, app.getNextStartedActivity().getDataString());
    }
}
