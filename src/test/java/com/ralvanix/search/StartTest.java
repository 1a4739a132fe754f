/*
 * Covers the screens around a search: the launcher's intent to SearchActivity, the engine setting
 * and its effect on the next search's tabs, the rating bar, and DempActivity's content fragment
 * across a recreate. The drag and tap helpers build touch input by hand with MotionEvent.obtain.
 * They idle ShadowLooper between events so that long-press timers, animations and posted listeners
 * run under Robolectric's paused looper.
 */
package com.ralvanix.search;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.ralvanix.search.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The launcher, the engine setting, rating an engine, and the demo screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        startHost();
    }

    @Test
    public void theLauncherStartsASearchForTheKeyword() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.keyword)).setText("debian");
        main.findViewById(R.id.search).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The intent must name SearchActivity and carry the typed text as the keyword extra.
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("debian", intent.getStringExtra("keyword"));
    }

    @Test
    public void theEngineSettingDecidesTheTabsOfTheNextSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.engine_setting).performClick();
        ActivityController<EngineSettingActivity> setting =
                Robolectric.buildActivity(EngineSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Idling lets the setting screen finish posted work, so the list has rows before it is
        // read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView engines = (RecyclerView) setting.get().findViewById(R.id.enginelist);
        assertEquals(10, engines.getAdapter().getItemCount());
        engines.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.kaiguan).performClick(); // Btso off
        drag(engines, 2, 0); // Btdad to the top
        // The setting screen is driven through to destroy before the search, so changes saved at
        // any of these steps are in place when the new search builds its tabs.
        setting.pause().stop().destroy();

        List<String> tabs = tabs(search("linux"));
        // Nine tabs are the ten engines less Btso. Btdad was moved above Btso, so the former row
        // 1, YuHuaGe, comes second once Btso is left out.
        assertEquals(9, tabs.size());
        assertEquals(Arrays.asList("Btdad", "YuHuaGe"), tabs.subList(0, 2));
        assertFalse(tabs.contains("Btso"));
    }

    @Test
    public void aRatedEngineShowsNoRatingBarTheNextTime() throws Exception {
        RatingBar rate = (RatingBar) shownTab(search("linux")).getView().findViewById(R.id.rate);
        assertEquals(View.VISIBLE, rate.getVisibility());
        // Tapping two pixels short of the bar's right edge picks the top rating; the bar is then
        // expected to hide, and the next search should show neither the bar nor its info.
        tap(rate, rate.getWidth() - 2, rate.getHeight() / 2);
        assertEquals(View.GONE, rate.getVisibility());

        Fragment next = shownTab(search("debian"));
        assertEquals(View.GONE, next.getView().findViewById(R.id.rate).getVisibility());
        assertEquals(View.GONE, next.getView().findViewById(R.id.rateinfo).getVisibility());
    }

    @Test
    public void theDemoScreenShowsItsFragmentsResultsAlsoWhenTurned() throws Exception {
        ActivityController<DempActivity> demo = Robolectric.buildActivity(DempActivity.class).setup();
        // recreate acts as a configuration change such as a turn of the device. The fragment
        // manager restores fragments, so the check is that exactly one of them sits in id_content
        // afterwards.
        demo.recreate();
        List<Fragment> inContent = new ArrayList<>();
        for (Fragment f : demo.get().getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.id_content) {
                inContent.add(f);
            }
        }
        assertEquals(1, inContent.size());
        final Fragment shown = inContent.get(0);
        waitFor(() -> titles(shown).size() > 0);
        List<String[]> ipz = matching("ipz");
        Collections.sort(ipz, (a, b) -> b[2].compareTo(a[2])); // its first sort is the newest first
        assertEquals(titlesOf(ipz), titles(shown));
    }

    private static List<String> tabs(SearchActivity activity) {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tl_indicator);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(tabs.getTabAt(i).getText().toString());
        }
        return names;
    }

    /** A long press on a row, then a fast drag up that passes all the rows between in one move. */
    private static void drag(RecyclerView list, int from, int to) {
        View row = list.findViewHolderForAdapterPosition(from).itemView;
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // The end point lies past the target row's centre by a fifth of a row: for a drag from 2
        // to 0 with rows 100 px tall, the finger moves up (2 - 0 + 0.2) × 100 = 220 px.
        float end = y - (from - to + 0.2f) * row.getHeight();
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A second of looper time passes the long-press timeout, so the row is held for dragging.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // the list takes the touch over on the first move after the long press; the drag begins with the next
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1001, MotionEvent.ACTION_MOVE, x, end, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, x, end, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling after the up lets click or rating listeners that the view posted run before the
        // caller checks visibility.
        ShadowLooper.idleMainLooper();
    }
}
