/*
 * String helpers; substring truncates to a length measured in GBK bytes.
 */
package com.brirevan.watch.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.regex.Pattern;

public class StringUtil {
    private static final Pattern pattern = Pattern.compile("[0-9]*");

    public static boolean isChineseChar(char c)
            throws UnsupportedEncodingException {
        return String.valueOf(c).getBytes("GBK").length > 1;
    }

    public static String substring(String str, int length, String charset)
            throws UnsupportedEncodingException {

        // 缓冲字符串
        StringBuilder buffer = new StringBuilder();

        // This charset is used only in the encode-decode round trip below, which replaces
        // characters it cannot encode; every length check uses GBK.
        charset = charset == null ? CharsetConstants.CHARSET_UTF_8 : charset;

        // 如果字符串为空或者空字符串，则直接返回
        if (str == null || "".equals(str)) {
            return str;
        }

        // 将原字符串按指定编码编码后再按同一编码解码
        str = new String(str.getBytes(charset), charset);

        // 传入参数合理性判断
        if (length <= 0 || str.getBytes("GBK").length <= length) {
            return str;
        }

        // 遍历字符串
        for (int i = 0; i < length; i++) {
            // 截取当前位置字符
            char c = str.charAt(i);
            // 末位是中文字符时不再截取
            if (isChineseChar(c) && i == length - 1) {
                break;
            }
            buffer.append(c);
            // Each double-byte character uses two units, so decrementing length tightens the loop.
            // For example, "a中b" with length 3 keeps 'a' and '中', then stops at i = 2 and returns
            // "a中".
            if (isChineseChar(c)) {
                length--;
            }
        }
        return buffer.toString();
    }

    public static boolean isNumeric(String str) {
        // Because the pattern uses *, an empty string also counts as numeric.
        return pattern.matcher(str).matches();
    }
}
