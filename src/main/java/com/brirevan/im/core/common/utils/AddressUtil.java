package com.brirevan.im.core.common.utils;

/**
 * 服务器地址校验
 */
public class AddressUtil {

    /**
     * 主机名非空、端口在 1~65535
     */
    public static boolean isValidAddress(String host, int port) {
        return host != null && !host.trim().isEmpty() && port > 0 && port <= 65535;
    }

    public static boolean isIpAddress(String host) {
        return IpUtil.isIpv4(host);
    }
}
