package com.brirevan.common.util;

/**
 * 字符串工具。长度按“字节”计：ASCII 字符 1 个，其它字符（如汉字）2 个。
 */
public class StringUtils {

    public static boolean isEmptyOrNull(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmptyOrNullOrBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * 按 ASCII 1 个、其它 2 个计算的长度
     */
    public static int getStringByteLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            length += codePoint < 0x80 ? 1 : 2;
            i += Character.charCount(codePoint);
        }
        return length;
    }

    /**
     * 截取开头按 getStringByteLength 计长度不超过 maxLength 的部分，不拆开字符
     */
    public static String subMultiLangStr(String text, int maxLength) {
        if (text == null || maxLength <= 0) {
            return "";
        }
        int length = 0;
        int end = 0;
        while (end < text.length()) {
            int codePoint = text.codePointAt(end);
            int charLength = codePoint < 0x80 ? 1 : 2;
            if (length + charLength > maxLength) {
                break;
            }
            length += charLength;
            end += Character.charCount(codePoint);
        }
        return text.substring(0, end);
    }

    /**
     * 截取开头按默认字符集编码后不超过 maxBytes 字节的部分，不拆开字符
     */
    public static String getSubstringByByteLength(String text, int maxBytes) {
        if (text == null) {
            return null;
        }
        int bytes = 0;
        int end = 0;
        while (end < text.length()) {
            int codePoint = text.codePointAt(end);
            int count = Character.charCount(codePoint);
            int charBytes = text.substring(end, end + count).getBytes().length;
            if (bytes + charBytes > maxBytes) {
                break;
            }
            bytes += charBytes;
            end += count;
        }
        return text.substring(0, end);
    }

    /**
     * 只留下泰文字符
     */
    public static String stringFiltersThai(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\u0E00' && c <= '\u0E7F') {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * 是否全是泰文字符（空串不是）
     */
    public static boolean isThaiString(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '\u0E00' || c > '\u0E7F') {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否全是汉字（空串不是）
     */
    public static boolean isChinese(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (Character.UnicodeScript.of(codePoint) != Character.UnicodeScript.HAN) {
                return false;
            }
            i += Character.charCount(codePoint);
        }
        return true;
    }
}
