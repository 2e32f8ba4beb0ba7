package com.brirevan.common.util;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 按照字节长度截取字符串
 */
public class CutStringUtil {

    /**
     * 判断是否为中文字符
     */
    public static boolean isChineseChar(char cha) throws UnsupportedEncodingException {
        // A character counts as Chinese when GBK encodes it in more than one byte.
        return String.valueOf(cha).getBytes("GBK").length > 1;

    }

    /**
     * 截取
     * @param str 字符串
     * @param length 长度
     * @param charset 编码格式
     * @return 截取字符串
     */
    public static String substring(String str , int length , String charset) throws UnsupportedEncodingException {
        if (charset == null){
            charset = "utf-8";
        }
        if (str == null || "".equals(str)){
            return str;
        }

        // Encodes and decodes in the given charset, so the text is unchanged where the charset
        // can hold it.
        str = new String(str.getBytes(charset) , charset);
        if (length <= 0){
            return str;
        }
        // The limit is measured in GBK bytes. If the whole string fits, it is returned as is.
        if (length >= str.getBytes("GBK").length){
            return str;
        }

        StringBuilder sb = new StringBuilder();
        // Each double-byte character uses up one extra unit of the limit. One that would occupy
        // only the last byte is dropped, e.g. "中文ab" with limit 3 gives "中".
        for (int i = 0 ; i < length ; i++){
            char cha = str.charAt(i);
            if (isChineseChar(cha)){
                if (i == length - 1){
                    break;
                }
            }
            sb.append(cha);
            // 中文字符占两个字节，可截取的字符数减一
            if (isChineseChar(cha)){
                length--;
            }
        }
        return sb.toString();
    }

    /**
     * 判断是否是数字
     */
    public static boolean isNumeric(String str){
        // "[0-9]*" also matches the empty string, so "" counts as numeric. A null str throws.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }

}
