// Stand-in for the Alibaba WLC service utils (com.alibaba.wlc.service.utils.StringUtils): the one
// helper this app calls.
package com.alibaba.wlc.service.utils;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
