package com.brirevan.wechat.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * url encode 过滤管理
 */
public class UrlSanitizer {
    public static String sanitizeUrl(String string) {
        String sanitizedUrl = string;
        // Matches percent-encoded backslash, slash, colon, asterisk, question mark, less-than,
        // greater-than and pipe, in either case.
        Pattern encodePattern = Pattern.compile("%5c|%2f|%3a|%2a|%3f|%3c|%3e|%7c", Pattern.CASE_INSENSITIVE);
        Matcher encodeMatcher = encodePattern.matcher(string);
        if (encodeMatcher.find()) {
            sanitizedUrl = encodeMatcher.replaceAll("").trim();
        } else {
            sanitizedUrl = "";
        }
        return sanitizedUrl;
    }

    /**
     * For a local file whose name holds percent-encoded path characters (which a file:// URI would
     * decode into a wrong path): the same path with those sequences removed from the name, for a
     * copy to load from. "" when the name is clean or the path is empty.
     */
    public static String replacePath(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        int cut = path.lastIndexOf('/') + 1;
        String name = sanitizeUrl(path.substring(cut));
        if (name.isEmpty()) {
            return "";
        }
        return path.substring(0, cut) + name;
    }

    /**
     * Same as {@link #replacePath(String)}: the path of a clean copy, or "" when none is needed.
     */
    public static String getCopyPath(String path) {
        return replacePath(path);
    }
}
