/*
 * Holds the charset name that StringUtil.substring falls back to when none is given.
 */
package com.brirevan.watch.util;

public class CharsetConstants {
    public static final String CHARSET_UTF_8 = "UTF-8";
}
