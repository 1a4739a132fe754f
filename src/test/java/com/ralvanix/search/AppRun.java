/*
 * Drives a whole search through Robolectric and reports what a user would see. It searches for the
 * keyword system property (linux when unset) and waits until the shown tab has a result past the
 * banner or shows its empty view. It then prints every tab name and the first tab's rows as title,
 * size and time. Last, it draws the window's decor view into a bitmap and saves it as a PNG.
 */
package com.ralvanix.search;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The app run in Robolectric, its host here (see the README; not part of the plain test run): from
 * the launcher, searches -Dkeyword on the stand-in search host, prints the tabs and the first
 * tab's rows, and writes a picture of the screen to target/deepsearch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppRun {
    @Test
    public void run() throws Exception {
        SearchActivity activity = TestSupport.search(System.getProperty("keyword", "linux"));
        Fragment tab = TestSupport.shownTab(activity);
        final View empty = tab.getView().findViewById(R.id.empty);
        final RecyclerView list = TestSupport.list(tab);
        // More than one item is needed because adapter position 0 is the banner, so a count of 1
        // means no results have arrived yet.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 1 || empty.getVisibility() == View.VISIBLE);
        // Another half second of looper time lets posted layout and image work settle before the
        // screen is drawn.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tl_indicator);
        StringBuilder names = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.append(i == 0 ? " " : " | ").append(tabs.getTabAt(i).getText());
        }
        System.out.println(names);
        System.out.println("Rows of " + tabs.getTabAt(0).getText() + ":");
        for (View row : TestSupport.rows(tab)) {
            System.out.println("  " + text(row, R.id.title) + " | " + text(row, R.id.size) + " | " + text(row, R.id.time));
        }
        if (empty.getVisibility() == View.VISIBLE) {
            System.out.println("  " + ((TextView) empty).getText());
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the w360dp-h640dp qualifier sets,
        // and NATIVE graphics mode makes draw render real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/deepsearch.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
