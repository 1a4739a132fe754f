/*
 * Tests the engines whose tabs are SearchResultFragment2, with cilidb, torrentkitty and zhongzicl
 * stored as the only open engines. A row tap fetches the result's page before the action sheet
 * appears, so the tests wait for that fetch. They read the fragment's result list and
 * isloadcomplete flag directly.
 */
package com.ralvanix.search.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.cocosw.bottomsheet.BottomSheet;
import com.ralvanix.search.R;
import com.ralvanix.search.SearchActivity;
import com.ralvanix.search.util.AESURL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static com.ralvanix.search.TestSupport.*;
import static org.junit.Assert.*;

/** The engines whose list gives no magnet link: a tap first fetches it from the result's page. */
@RunWith(RobolectricTestRunner.class)
public class MagnetPageTest {
    @Before
    public void setUp() throws Exception {
        startHost();
        storeEngines("cilidb", "torrentkitty", "zhongzicl");
    }

    @Test
    public void aTapFetchesTheMagnetLinkFromTheResultsPage() throws Exception {
        SearchActivity activity = search("debian");
        for (int i = 0; i < 3; i++) {
            ((ViewPager) activity.findViewById(R.id.resultviewpager)).setCurrentItem(i);
            SearchResultFragment2 tab = (SearchResultFragment2) loadedTab(activity);
            String title = tab.result.get(0).getTitle();
            tapRow(tab, 1);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheet && ShadowDialog.getLatestDialog().isShowing());
            chooseInSheet(R.id.copy);
            // The copied link must carry, as its btih hash, the SHA-1 hex of the first result's
            // title.
            assertEquals("magnet:?xt=urn:btih:" + sha1(title), clipboard());
        }
    }

    @Test
    public void aSortChangeReloadsPageOne() throws Exception {
        final SearchResultFragment2 tab = (SearchResultFragment2) loadedTab(search("linux"));
        final List<String> first = titles(tab);
        ((RadioButton) tab.getView().findViewById(R.id.createtime)).performClick();
        list(tab).scrollBy(0, 1000); // while it reloads
        // The wait needs both the load flag and the same first page, so the old rows seen before
        // the reload cannot end it.
        waitFor(() -> tab.isloadcomplete && titles(tab).equals(first));
    }

    @Test
    public void aLinkFetchStillRunningWhenTheScreenTurnsIsDropped() throws Exception {
        ActivityController<SearchActivity> screen = searching("debian");
        Fragment tab = loadedTab(screen.get());
        TestScheduler io = new TestScheduler();
        List<Throwable> crashes = new ArrayList<>(); // on a device, each would end the app
        // Every io-scheduled task now queues on the TestScheduler, so the fetch the tap starts is
        // held until triggerActions runs it, after the recreate.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        // Errors that RxJava would otherwise pass to the thread's handler are collected here
        // instead, and the test requires there to be none.
        RxJavaPlugins.setErrorHandler(crashes::add);
        list(tab).findViewHolderForAdapterPosition(1).itemView.performClick();
        screen.recreate();
        io.triggerActions();
        ShadowLooper.idleMainLooper();
        RxJavaPlugins.reset();
        loadedTab(screen.get());
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void aResultPageThatIsMissingShowsAWarning() throws Exception {
        SearchResultFragment2 tab = (SearchResultFragment2) loadedTab(search("debian"));
        // Forty zeros after the engine's decoded address give a page name that the test expects to
        // be missing, so the fetch fails.
        tab.result.get(0).setMagenturi(AESURL.decode("cilidb") + "0000000000000000000000000000000000000000.html");
        tapRow(tab, 1);
        waitFor(() -> "获取磁力值出现了问题".equals(toastText()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static String sha1(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
        // %040x pads the unsigned digest to 40 hex digits, which keeps the leading zeros that
        // BigInteger would drop.
        return String.format("%040x", new BigInteger(1, digest));
    }
}
