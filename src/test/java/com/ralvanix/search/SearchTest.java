package com.ralvanix.search;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
    }

    private SearchActivity search(String keyword) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.keyword)).setText(keyword);
        main.findViewById(R.id.search).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void firstTabShowsResults() throws Exception {
        System.out.println("HOST " + com.ralvanix.search.util.CommUtil.HOST);
        System.out.println("DIRECT " + com.ralvanix.search.util.SearchResultUtil.getBtSow(com.ralvanix.search.util.AESURL.decode("k") + "linux/page/1"));
        SearchActivity activity = search("linux");
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) System.out.println("FRAG " + f + " hint=" + f.getUserVisibleHint() + " view=" + f.getView());
        final Fragment[] tab = new Fragment[1];
        TestSupport.waitFor(() -> {
            tab[0] = TestSupport.shownTab(activity);
            return TestSupport.titles(tab[0]).size() > 0;
        });
        List<String> titles = TestSupport.titles(tab[0]);
        System.out.println(titles);
        assertEquals(TestSupport.matching("linux").subList(0, 10), titles);
        RecyclerView list = tab[0].getView().findViewById(R.id.swipe_target);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        System.out.println("children " + list.getChildCount() + " " + list.findViewHolderForAdapterPosition(1));
    }
}
