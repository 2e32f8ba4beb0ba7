/*
 * Resolves a host name to IP strings by submitting a QueryHostTask to a fixed pool of five
 * threads, reading the DNS server address from private SharedPreferences on every call.
 * fetchFromNetwork blocks until its task finishes, while prefetchHost only submits one. Both store
 * the submitted Future in the shared future field, and prefetchHost checks that field so it skips
 * a prefetch while the last submitted task is still running. Each fetch that yields at least one
 * IP bumps successCount, which callers can read and reset. A single instance is created when the
 * class loads.
 */
package com.brirevan.im.core.push.dns.httpdns;

import android.content.Context;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.log.LogUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HTTP DNS Client
 */
public class HttpDns {

    /**
     * SharedPreferences holding the HTTP DNS server address under {@link #KEY_DNS_SERVER}.
     */
    public static final String DNS_PREFS_NAME = "im_http_dns";

    /**
     * Key of the HTTP DNS server address ("host:port/"); without it no HTTP DNS query is made.
     */
    public static final String KEY_DNS_SERVER = "dns_server";

    private static final String TAG = LogTag.tag("HttpDNS");

    /**
     * 腾讯云dns id
     */
    private static final String DNS_APP_ID = "YOUR_DNS_ID";

    /** 线程池大小 */
    private static final int THREAD_POOL_SIZE = 5;

    private static HttpDns instance = new HttpDns();

    /**
     * Last task submitted by either method; only prefetchHost reads it.
     */
    private Future<List<String>> future;

    private AtomicInteger successCount = new AtomicInteger(0);

    private ExecutorService executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);

    private HttpDns() {};

    public static HttpDns getInstance() {
        return instance;
    }

    /***
     * 通过接口获取httpdns
     */
    protected List<String> getIpByHost(Context context, String hostName) {
        return fetchFromNetwork(context, hostName);
    }

    /**
     * 从网络获取host对应的ip
     */
    private List<String> fetchFromNetwork(Context context, String hostName) {
        List<String> ipList = null;
        LogUtil.d(TAG, "[getIpByHost] - fetch result from network, host: " + hostName);
        String dnsServer = dnsServer(context);
        // A missing server address returns null, the same value a failed lookup returns.
        if (dnsServer == null) {
            LogUtil.w(TAG, "no http dns server set, skip query of " + hostName);
            return null;
        }
        Future<List<String>> task = executor.submit(new QueryHostTask(context, hostName, dnsServer, DNS_APP_ID));
        future = task;
        try {
            // get() has no timeout of its own, so the wait ends only when the task's HTTP timeouts
            // and its single retry run out. Any exception from get is logged and leaves ipList
            // null.
            ipList = task.get();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }

        if (ipList != null && !ipList.isEmpty()) {
            int successCount = this.successCount.incrementAndGet();
            LogUtil.i(TAG, "increase httpdns call success count:" + successCount);
        }

        return ipList;
    }



    /**
     * httpdns预请求,后台预先解析域名的ip
     *
     * @param hostName 域名
     */
    protected void prefetchHost(Context context, String hostName) {
        // This is also true while a blocking fetchFromNetwork call is waiting, because that call
        // overwrites future too.
        if (future != null && !future.isDone()) {
            LogUtil.w(TAG, "http dns task is on running");
            return;
        }
        LogUtil.i(TAG, "sync http dns,hostname:" + hostName);
        String dnsServer = dnsServer(context);
        if (dnsServer == null) {
            LogUtil.w(TAG, "no http dns server set, skip prefetch of " + hostName);
            return;
        }
        // The result is not read here; the Future is kept only for the running check above.
        future = executor.submit(new QueryHostTask(context, hostName, dnsServer, DNS_APP_ID));
    }

    /**
     * DNS服务器地址，取自设置
     */
    private static String dnsServer(Context context) {
        return context.getSharedPreferences(DNS_PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_DNS_SERVER, null);
    }

    /**
     * 重置httpdns成功调用的次数
     */
    protected void resetSuccessCount() {
        successCount.set(0);
    }

    /**
     * 获取httpdns成功调用的次数
     */
    protected int getSuccessCount() {
        return successCount.get();
    }
}
