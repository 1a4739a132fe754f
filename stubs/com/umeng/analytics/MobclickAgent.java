/*
 * Stand-in for the Umeng analytics SDK (an outside analytics service, not rebuilt here): lets the
 * app's page-session calls run and records nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
