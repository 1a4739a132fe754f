/*
 * Stand-in for the Umeng analytics SDK (an outside analytics service, not rebuilt here): lets the
 * app's calls run and sends nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }
}
