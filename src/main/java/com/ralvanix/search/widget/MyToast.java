/*
 * Shows a short toast whose view is a white, centred TextView on a background colour chosen by
 * which public method is called. All four go through show.
 */
package com.ralvanix.search.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts told apart by colour: info blue, success green, warning orange, error red.
 */
public class MyToast {
    public static void showInfo(Context context, String msg) {
        // The colours are ARGB with alpha ff, so they are fully opaque.
        show(context, msg, 0xff1976d2);
    }

    public static void showSuccess(Context context, String msg) {
        show(context, msg, 0xff388e3c);
    }

    public static void showWaring(Context context, String msg) {
        show(context, msg, 0xfff57c00);
    }

    public static void showError(Context context, String msg) {
        show(context, msg, 0xffd32f2f);
    }

    private static void show(Context context, String msg, int color) {
        TextView view = new TextView(context);
        view.setText(msg);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        // Padding is 12 dp across and 6 dp up and down, converted to pixels; at density 2.0 that
        // is 24 and 12 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
