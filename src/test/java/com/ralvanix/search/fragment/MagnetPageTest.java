package com.ralvanix.search.fragment;

import android.support.v4.view.ViewPager;

import com.cocosw.bottomsheet.BottomSheet;
import com.ralvanix.search.R;
import com.ralvanix.search.SearchActivity;
import com.ralvanix.search.util.AESURL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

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
            assertEquals("magnet:?xt=urn:btih:" + sha1(title), clipboard());
        }
    }

    @Test
    public void aResultPageThatIsMissingShowsAWarning() throws Exception {
        SearchResultFragment2 tab = (SearchResultFragment2) loadedTab(search("debian"));
        tab.result.get(0).setMagenturi(AESURL.decode("cilidb") + "0000000000000000000000000000000000000000.html");
        tapRow(tab, 1);
        waitFor(() -> "获取磁力值出现了问题".equals(toastText()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static String sha1(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%040x", new BigInteger(1, digest));
    }
}
