/*
 * Builds and checks time-limited codes of the form two-character prefix, five-character MD5
 * checksum, then the hour count since the epoch. The checksum is the first five characters of the
 * MD5 of prefix + hour + SECRET. For example, timestamp 7_200_000 ms gives hour 2 and the code
 * "00" + checksum + "2". checkLicense re-derives the checksum from the code's own prefix and hour
 * and reports SUCCESS, INVALID or EXPIRED.
 */
package com.brirevan.appsetting.config.util;

import com.brirevan.watch.util.Md5Util;
import com.brirevan.log.LogUtil;

/**
 * 许可证验证工具类，负责生成和校验许可证码。
 *
 * <p>许可证码由两位前缀、五位校验码和以小时为单位的时间戳依次组成。</p>
 *
 * <p>核心功能：</p>
 * <ul>
 *   <li><b>generateCode</b> 生成包含时间戳和校验码的许可证码</li>
 *   <li><b>checkLicense</b> 校验许可证码是否过期以及校验码是否匹配</li>
 *   <li><b>prefixOf</b> 获取许可证码的前缀</li>
 * </ul>
 */
public class LicenseVerifier {

    /**
     * Appended after prefix and hour before hashing, so generator and verifier must share the same
     * value.
     */
    private static final String SECRET = "YOUR_LICENSE_SECRET";

    private static final int CHECKSUM_LENGTH = 5;

    private static final int PREFIX_LENGTH = 2;

    /**
     * 根据传入的许可码，校验是否合法
     */
    public static int checkLicense(String license) {
        try {
            // Expiry is checked before the checksum, so an expired code reports EXPIRED even when
            // its checksum is wrong.
            long time = parseTimestamp(license);

            if (isExpired(time)) {
                return ResultCodes.EXPIRED;
            }

            boolean isValid = verifyChecksum(license);
            return isValid ? ResultCodes.SUCCESS : ResultCodes.INVALID;
        } catch (Exception ex) {
            // Any parse or substring failure, such as a code shorter than seven characters or a
            // non-numeric tail, is reported as INVALID.
            LogUtil.e(ex);
            return ResultCodes.INVALID;
        }
    }

    /**
     * 根据传入的时间戳生成许可证码
     */
    public static String generateCode(long timestamp) {
        // Integer division drops partial hours, e.g. 7_199_999 ms gives hour 1.
        long hour = timestamp / 1000 / 60 / 60;
        String method = Md5Util.md5(Prefix.PREFIX + hour + SECRET);
        method = method.substring(0, CHECKSUM_LENGTH);
        method = Prefix.PREFIX + method + hour;
        return method;
    }

    /**
     * 获取许可证码的前缀
     */
    public static String prefixOf(String license) {
        // Throws StringIndexOutOfBoundsException for strings shorter than two characters, which
        // checkLicense turns into INVALID.
        return license.substring(0, PREFIX_LENGTH);
    }

    /**
     * 从许可证码中解析以小时为单位的时间戳
     */
    private static long parseTimestamp(String code) {
        // Index 7 equals PREFIX_LENGTH + CHECKSUM_LENGTH, so everything after the checksum is read
        // as the hour.
        String timeStr = code.substring(7, code.length());
        return Long.valueOf(Long.parseLong(timeStr));
    }

    /**
     * 校验许可证码中的校验码是否匹配
     */
    private static boolean verifyChecksum(String code) {
        String checkCode = extractChecksum(code);

        long hour = parseTimestamp(code);
        // The prefix is taken from the code itself rather than the fixed PREFIX, so the checksum
        // is recomputed exactly as it was generated for whatever prefix the code carries.
        String method = Md5Util.md5(prefixOf(code) + hour + SECRET);
        method = method.substring(0, CHECKSUM_LENGTH);

        // Case is ignored, so upper- and lower-case hex checksums both match.
        return method.equalsIgnoreCase(checkCode);
    }

    /**
     * 提取许可证码中的校验码
     */
    private static String extractChecksum(String code) {
        return code.substring(PREFIX_LENGTH, PREFIX_LENGTH + CHECKSUM_LENGTH);
    }

    /**
     * 判断传入的时间戳是否已经过期
     */
    private static boolean isExpired(long timestamp) {
        long hour = (System.currentTimeMillis() / 1000 / 60 / 60);
        // A code stays valid through the hour it names and expires once the clock reaches the next
        // hour, e.g. hour 5 is valid during hour 5 and expired at hour 6.
        return hour > timestamp;
    }

    public interface Prefix {
        String PREFIX = "00";
    }

    public interface ResultCodes {
        int SUCCESS = 0;
        int INVALID = 1;
        int EXPIRED = 2;
    }
}
