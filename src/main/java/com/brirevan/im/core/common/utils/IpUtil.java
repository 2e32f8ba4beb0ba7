package com.brirevan.im.core.common.utils;

import java.util.regex.Pattern;

/**
 * IP地址判断
 */
public class IpUtil {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public static boolean isIpv4(String host) {
        return host != null && IPV4.matcher(host).matches();
    }
}
