package com.evmerel.secureunisignon.common.net;

/**
 * 业务服务器地址（手表域名）
 */
public class ServerConfig {

    private static String serverUrl;

    public static void setServerUrl(String url) {
        serverUrl = url;
    }
}
