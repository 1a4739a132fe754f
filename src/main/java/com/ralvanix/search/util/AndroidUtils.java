package com.ralvanix.search.util;

import java.io.File;

public class AndroidUtils {
    /** Makes the download folder and removes an earlier download of the companion app. */
    public static void preparedownloaddfxapk() {
        File dir = new File(CommUtil.BASEPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File apk = new File(dir, "doff.apk");
        if (apk.exists()) {
            apk.delete();
        }
    }
}
