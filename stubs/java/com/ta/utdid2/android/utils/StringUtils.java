package com.ta.utdid2.android.utils;

/**
 * Stand-in for the utdid library's StringUtils: isEmpty is true for null or "".
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
