/*
 * Computes an MD5 digest and renders it as a 32-character uppercase hexadecimal string, with a
 * string overload that hashes the string's UTF-8 bytes.
 */
package com.brirevan.watch.util;

import com.brirevan.log.LogUtil;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class Md5Util {

    /**
     * MD5
     * @param source 原始字节数据
     * @return 大写十六进制的 md5 值，失败时返回 null
     */
    public static final String md5(byte[] source) {
        char strDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        char[] ctx = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(source);
            byte[] md = messageDigest.digest();
            int n = md.length;
            char strs[] = new char[n * 2];
            int k = 0;
            for (int i = 0; i < n; i++) {
                byte byte0 = md[i];
                // The byte widens to a sign-extended int, so the mask keeps only the high nibble:
                // 0xAB gives 0xA, then 0xB on the next line, written as "AB".
                strs[k++] = strDigits[byte0 >>> 4 & 0xf];
                strs[k++] = strDigits[byte0 & 0xf];
            }
            ctx = strs;
        } catch (Exception e) {
            LogUtil.e(e);
        }
        // ctx stays null only when digesting threw, which the caller sees as a null result.
        if (ctx == null) {
            return null;
        }
        return new String(ctx);
    }

    public static final String md5(String str) {
        return md5(str.getBytes(Charset.forName("UTF-8")));
    }
}
