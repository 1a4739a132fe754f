package com.ralvanix.search;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralvanix.search.po.EngineItemPO;
import com.ralvanix.search.po.EngineRootPO;
import com.ralvanix.search.util.CommUtil;
import com.ralvanix.search.util.SharePersistent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the stand-in search host, the app's start, waiting, and reading screens. */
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

    /** From the launcher: types the keyword, taps search and starts the SearchActivity asked for. */
    public static SearchActivity search(String keyword) {
        return searching(keyword).get();
    }

    /** As search, giving the SearchActivity's controller. */
    public static ActivityController<SearchActivity> searching(String keyword) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.keyword)).setText(keyword);
        main.findViewById(R.id.search).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, intent).setup();
    }

    /** Stores an engine setting that opens these engines, in this order. */
    public static void storeEngines(String... ids) {
        List<EngineItemPO> list = new ArrayList<>();
        for (String id : ids) {
            EngineItemPO engine = new EngineItemPO();
            engine.setId(id);
            engine.setName(id);
            engine.setIsopen(true);
            engine.setShoworder(list.size() + 1);
            list.add(engine);
        }
        EngineRootPO root = new EngineRootPO();
        root.setList(list);
        SharePersistent.getInstance().updateengine(RuntimeEnvironment.getApplication(), new Gson().toJson(root));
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
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) {
                return f;
            }
        }
        throw new AssertionError("no tab shown");
    }

    /** Waits for the shown tab to have result rows, and returns the tab. */
    public static Fragment loadedTab(final SearchActivity activity) throws Exception {
        waitFor(() -> titles(shownTab(activity)).size() > 0);
        return shownTab(activity);
    }

    public static RecyclerView list(Fragment tab) {
        return (RecyclerView) tab.getView().findViewById(R.id.swipe_target);
    }

    /** A tab's result rows, as its adapter binds them (the banner row left out). */
    public static List<View> rows(Fragment tab) {
        RecyclerView list = list(tab);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 1; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    public static List<String> titles(Fragment tab) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(tab)) {
            titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** Taps the row at this adapter position (0 is the banner). */
    public static void tapRow(Fragment tab, int position) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        list(tab).findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The catalogue's lines ("title TAB size TAB date TAB popularity") whose title has the word. */
    public static List<String[]> matching(String word) throws Exception {
        List<String[]> lines = new ArrayList<>();
        for (String line : Files.readAllLines(CATALOGUE.toPath(), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if (!line.startsWith("#") && fields[0].toLowerCase().contains(word.toLowerCase())) {
                lines.add(fields);
            }
        }
        return lines;
    }

    public static List<String> titlesOf(List<String[]> lines) {
        List<String> titles = new ArrayList<>();
        for (String[] line : lines) {
            titles.add(line[0]);
        }
        return titles;
    }

    /** Chooses an action in the bottom sheet that shows. */
    public static void chooseInSheet(int id) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView grid = find(sheet.getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < grid.getCount(); i++) {
            Object item = grid.getItemAtPosition(i);
            if (item instanceof MenuItem && ((MenuItem) item).getItemId() == id) {
                grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no such action in the sheet");
    }

    /** The text of the latest toast that MyToast showed. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
