package com.brirevan.bigdata.common.utils;

public class StringUtils {

    private StringUtils() {
    }

    /**
     * null、空串和只有空白的串都算空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
