package com.ralvanix.search.util;

import android.os.Environment;

/**
 * The app's addresses and download folder. Every address is on the search host, which the system
 * property deepsearch.host sets; by default it is on this machine.
 */
public class CommUtil {
    public static final String HOST = System.getProperty("deepsearch.host", "http://127.0.0.1:8765");
    /** The app's download folder on external storage. */
    public static final String BASEPATH = Environment.getExternalStorageDirectory().getPath() + "/DeepSearch/";
    /** The companion app's apk. */
    public static final String WCWURI = HOST + "/app/doff.apk";
    /** The app's own address, given in the share text. */
    public static final String UPDATEURI = HOST + "/app/";
    /** The banner's address. */
    public static final String ADURL = HOST + "/ad/";
}
