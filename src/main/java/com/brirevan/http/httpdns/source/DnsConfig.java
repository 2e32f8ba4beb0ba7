/*
 * Holds process-wide, mutable resolver settings as static fields, plus the source-type and
 * analytics event constants. Each setter logs the new value before assigning it. TencentDnsSource
 * reads urlPrefix, ACCOUNT_ID and tencentEnabled on every resolve, so changes apply to the next
 * request.
 */
package com.brirevan.http.httpdns.source;

import com.brirevan.http.httpdns.HttpDnsTag;
import com.brirevan.log.LogUtil;

public class DnsConfig {

    private static final String TAG = HttpDnsTag.tag("DnsConfig");

    // 腾讯线路
    public static final int TYPE_TENCENT = 0;
    // LocalDns
    public static final int TYPE_LOCAL = 1;

    // 腾讯httpDns ip
    public static String tencentIp = "119.29.29.29";
    public static String ACCOUNT_ID = "YOUR_ACCOUNT_ID";
    // ttl最大值
    public static int maxCacheTime = 259200;
    // 缓存时间ttl
    public static int ttl = 480;
    // httpdns开关
    public static boolean httpDnsEnabled = false;
    // 完整URL前缀
    public static String urlPrefix = "http://" + tencentIp + "/d?dn=";
    /**
     * Read by TencentDnsSource.isEnabled; when false, CompositeDnsResolver skips straight to the
     * local resolver.
     */
    public static boolean tencentEnabled = true;

    // BI事件：httpdns腾讯请求
    public static final String TX_REQUEST_EVENT = "httpdns_tx_req";
    // BI事件：httpdns数据格式错误
    public static final String FORMAT_ERROR_EVENT = "httpdns_format_error";

    /**
     * urlPrefix is built from tencentIp only at class load and here, so writing the public field
     * directly would leave requests going to the old host.
     */
    public static void setTencentIp(String tencentIp) {
        LogUtil.d(TAG, "设置腾讯httpDns ip:" + tencentIp);
        DnsConfig.tencentIp = tencentIp;
        // URL前缀依赖ip，需同步更新
        DnsConfig.urlPrefix = "http://" + tencentIp + "/d?dn=";
    }

    public static void setMaxCacheTime(int maxCacheTime) {
        LogUtil.d(TAG, "设置最大缓存时间：" + maxCacheTime);
        DnsConfig.maxCacheTime = maxCacheTime;
    }

    public static void setTtl(int ttl) {
        LogUtil.d(TAG, "设置缓存时间ttl:" + ttl);
        DnsConfig.ttl = ttl;
    }

    public static void setHttpDnsEnabled(boolean enabled) {
        LogUtil.d(TAG, "HttpDns开关状态：" + enabled);
        DnsConfig.httpDnsEnabled = enabled;
    }
}
