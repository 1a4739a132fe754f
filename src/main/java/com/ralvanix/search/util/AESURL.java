package com.ralvanix.search.util;

/**
 * Addresses of the engines on the search host: decode(s) is the host's address keyed by s as it
 * stands, "host/s/". It decodes nothing.
 */
public class AESURL {
    public static String decode(String s) {
        return CommUtil.HOST + "/" + s + "/";
    }
}
