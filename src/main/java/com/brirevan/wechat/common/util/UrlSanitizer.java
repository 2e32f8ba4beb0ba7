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
}
