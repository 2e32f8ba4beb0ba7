/*
 * Static entry point for HTTP DNS. Literal IPv4 hosts are passed over, and other names go through
 * the shared HttpDns. It also holds the connect and read timeout that each QueryHostTask reads
 * when it opens its connection.
 */
package com.brirevan.im.core.push.dns.httpdns;

import android.content.Context;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.utils.IpUtil;
import com.brirevan.log.LogUtil;

import java.io.IOException;
import java.net.URL;
import java.util.List;

/**
 * HTTP DNS Client
 */
public class HttpDnsClient {

    public static final String MODULE_NAME = "httpdns";

    private static final String TAG = LogTag.tag("HttpDnsClient");

    /**
     * 域名解析访问httpdns的超时时间
     */
    private static int timeoutMs = 10000;

    private static HttpDns httpDns = HttpDns.getInstance();

    public static int getTimeoutMs() {
        return timeoutMs;
    }

    public static void setTimeoutMs(int timeoutMs) {
        HttpDnsClient.timeoutMs = timeoutMs;
    }

    /**通过域名获取域名对应的ip */
    public static List<String> resolveHost(Context context, String hostName) {
        // An IPv4 literal returns null, the same value a failed lookup returns.
        if (IpUtil.isIpv4(hostName)) {
            LogUtil.i(TAG, "the hostname [" + hostName + "] is ipv4 format,do not need to do httpdns");
            return null;
        }

        List<String> list = null;
        try {
            // 通过httpdns获取host对应的ip
            list = fetchIps(context, "http://" + hostName);
            LogUtil.i(TAG, "httpdns ips:" + list);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }

        return list;
    }

    private static List<String> fetchIps(Context context, String urlStr) throws IOException {
        List<String> ips = null;
        URL url = new URL(urlStr);
        ips = httpDns.getIpByHost(context, url.getHost());

        LogUtil.d(TAG, "Get IP from HttpDNS, " + url.getHost() + ": " + ips);

        return ips;
    }
}
