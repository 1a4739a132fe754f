package com.ralvanix.search;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralvanix.search.util.CommUtil;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.BindException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import searchhost.SearchHost;

import static org.junit.Assert.fail;

/** What the tests share: the stand-in search host, waiting for the app, and reading its lists. */
public class TestSupport {
    public static final File CATALOGUE = new File("stubs/searchhost/catalogue.txt");

    /** Starts the stand-in search host on the port of the app's search host setting, once. */
    public static void startHost() throws Exception {
        try {
            SearchHost.start(new URL(CommUtil.HOST).getPort(), CATALOGUE);
        } catch (BindException alreadyRunning) {
            // started by an earlier test class
        }
    }

    /** Runs the main looper, and lets background work go on, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The engine tab that the pager shows. */
    public static Fragment shownTab(SearchActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.resultviewpager);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) {
                return f;
            }
        }
        throw new AssertionError("no tab shown at " + pager.getCurrentItem());
    }

    /** The titles of a tab's result rows, as its adapter binds them (the banner row left out). */
    public static List<String> titles(Fragment tab) {
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.swipe_target);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 1; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** The catalogue's titles that contain the word, in catalogue order. */
    public static List<String> matching(String word) throws Exception {
        List<String> titles = new ArrayList<>();
        for (String line : Files.readAllLines(CATALOGUE.toPath(), StandardCharsets.UTF_8)) {
            String title = line.split("\t")[0];
            if (!line.startsWith("#") && title.toLowerCase().contains(word.toLowerCase())) {
                titles.add(title);
            }
        }
        return titles;
    }
}
