/*
 * Builds and verifies expiring passcodes made of the first 20 hex characters of the MD5 of
 * "<expiry hour><salt>", followed by the expiry hour in decimal. generate turns a millisecond
 * expiry time into whole hours since the epoch. check parses that hour back out, compares it with
 * the current hour, then recomputes the signature with the same salt.
 */
package com.brirevan.h5.util;

import com.brirevan.log.LogUtil;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 带有效期的密码生成与校验
 */

public class PasswordUtil {
    //密码签名部分长度为20
    private static final int    PREFIX_LENGTH = 20;
    //拼接加密密钥
    private static final String SECRET_SALT   = "YOUR_SECRET_SALT";
    private static final char[] hexDigits     = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 检测结果
     */
    public interface CheckResult {
        /**
         * 验证成功
         */
        int SUCCESS = 0;
        /**
         * 验证失败
         */
        int INVALID = 1;

        /**
         * 已过期
         */
        int EXPIRED = 2;
    }

    public static void main(String[] args) {
        String pwd = PasswordUtil.generate(System.currentTimeMillis() + 90 * 24 * 3600L * 1000); //获取密码
        int result = PasswordUtil.check(pwd); //检测密码
        System.out.println("密码:" + pwd + ", result:" + result);
        System.out.println("是否成功:" + (result == CheckResult.SUCCESS));
    }

    /**
     * 生成密码
     *
     * @param validate 有效期
     * @return 返回密码
     */
    public static String generate(long validate) {
        // Integer division truncates. For example, validate = 7,200,000 ms gives 7200 s, then 120
        // min, then hour 2, so the result is 20 hex characters followed by "2".
        long hour = ((validate / 1000) / 60 / 60);
        String prefix = md5(hour + SECRET_SALT).substring(0, PREFIX_LENGTH);
        return prefix + hour;
    }

    /**
     * 检验密码是否合法
     *
     * @param pwd 密码
     * @see CheckResult#SUCCESS 验证通过, 以下为失败
     * @see CheckResult#INVALID 非法密码
     * @see CheckResult#EXPIRED 已过期
     */
    public static int check(String pwd) {
        // Expiry is tested before the signature, so a passcode with a past hour reports EXPIRED
        // even if its signature does not match. A null, short or non-numeric input throws inside
        // the try and becomes INVALID.
        try {
            long validateHour = extractTimestamp(pwd);
            if (isExpired(validateHour)) {
                return CheckResult.EXPIRED;
            }
            if (isMismatch(pwd)) {
                return CheckResult.INVALID;
            }
        } catch (Exception e) {
            return CheckResult.INVALID;
        }
        return CheckResult.SUCCESS;
    }

    private static boolean isExpired(long validateHour) {
        long now = System.currentTimeMillis();
        long currentHour = ((now / 1000) / 60 / 60);
        // The expiry hour itself is still accepted; a passcode fails only once the current hour is
        // greater.
        return currentHour > validateHour;
    }

    private static boolean isMismatch(String pwd) {
        String signature = extractSignature(pwd);
        String prefix = md5(extractTimestamp(pwd) + SECRET_SALT).substring(0, PREFIX_LENGTH);
        // Case is ignored, so an upper-case signature also matches the lower-case hex that md5
        // produces.
        return !prefix.equalsIgnoreCase(signature);
    }

    /**
     * 密码签名
     *
     * @param pwd 密码
     */
    private static String extractSignature(String pwd) {
        return pwd.substring(0, PREFIX_LENGTH);
    }

    /**
     * 时间戳
     *
     * @param pwd 密码
     * @return 时间戳
     */
    private static long extractTimestamp(String pwd) {
        return Long.valueOf(Long.parseLong(pwd.substring(PREFIX_LENGTH, pwd.length())));
    }

    /**
     * 获取byte数组的md5值
     */
    public static final String md5(byte[] data) {
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(data);
            byte[] dig = messagedigest.digest();
            char[] out = new char[dig.length * 2];
            int k = 0;
            for (byte b : dig) {
                // The >>> operator binds before &, so the byte is widened to int, shifted, then
                // masked to its high nibble; the mask drops the sign bits a negative byte carries
                // after widening. The 16-byte MD5 digest gives 32 characters.
                out[k++] = hexDigits[b >>> 4 & 0xf];
                out[k++] = hexDigits[b & 0xf];
            }
            return new String(out);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return null;
    }

    /**
     * 获取字符串的md5值
     */
    public static final String md5(String data) {
        return md5(data.getBytes(Charset.forName("utf-8")));
    }
}
