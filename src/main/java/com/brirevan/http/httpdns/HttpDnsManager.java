package com.brirevan.http.httpdns;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.http.httpdns.model.DomainInfo;
import com.brirevan.http.httpdns.model.HttpDnsPack;
import com.brirevan.http.httpdns.source.CompositeDnsResolver;
import com.brirevan.http.httpdns.source.DnsConfig;
import com.brirevan.http.httpdns.source.DnsResolver;
import com.brirevan.log.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HttpDns 管理：按域名缓存解析结果（有效期取结果的 ttl，不超过 DnsConfig.maxCacheTime），
 * 解析经 CompositeDnsResolver 依次走腾讯 HttpDns 和本地 DNS；请求失败时作废该域名的缓存。
 */
public class HttpDnsManager {
    private static final String TAG = HttpDnsTag.tag("HttpDnsManager");
    private static volatile HttpDnsManager instance;

    private final Context context;
    private DnsResolver resolver;
    private final Map<String, Entry> cache = new ConcurrentHashMap<>();
    private final AtomicInteger failureCount = new AtomicInteger();

    private static class Entry {
        final HttpDnsPack pack;
        final long expireTime;

        Entry(HttpDnsPack pack, long expireTime) {
            this.pack = pack;
            this.expireTime = expireTime;
        }
    }

    private HttpDnsManager(Context context) {
        this.context = context;
    }

    /**
     * Built on first use: its sources reach HttpManager, which itself starts HttpDnsManager.
     */
    private synchronized DnsResolver getResolver() {
        if (resolver == null) {
            resolver = new CompositeDnsResolver(context);
        }
        return resolver;
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (HttpDnsManager.class) {
                if (instance == null) {
                    Context appContext = context.getApplicationContext();
                    instance = new HttpDnsManager(appContext != null ? appContext : context);
                }
            }
        }
    }

    public static HttpDnsManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("HttpDnsManager.init has not been called");
        }
        return instance;
    }

    /**
     * 取 url（或域名）对应的 IP 地址；url 的主机已是 IP 或无法解析时返回 null
     */
    public DomainInfo getDomainInfo(String url) {
        String host = DnsUtil.extractHost(url);
        int portIndex = host.indexOf(':');
        String domain = portIndex > 0 ? host.substring(0, portIndex) : host;
        if (TextUtils.isEmpty(domain) || DnsUtil.isValidIp(domain)) {
            return null;
        }
        HttpDnsPack pack = lookup(domain);
        if (pack == null || pack.dns == null || pack.dns.length == 0) {
            return null;
        }
        String ip = pack.dns[0].ip;
        return new DomainInfo(DnsUtil.getIpUrl(url, domain, ip), domain);
    }

    private HttpDnsPack lookup(String domain) {
        Entry entry = cache.get(domain);
        long now = System.currentTimeMillis();
        if (entry != null && entry.expireTime > now) {
            return entry.pack;
        }
        HttpDnsPack pack = getResolver().resolve(domain);
        if (pack != null && pack.dns != null && pack.dns.length > 0) {
            cache.put(domain, new Entry(pack, now + ttlSeconds(pack) * 1000L));
        }
        return pack;
    }

    private long ttlSeconds(HttpDnsPack pack) {
        long ttl = DnsConfig.ttl;
        try {
            ttl = Long.parseLong(pack.dns[0].ttl);
        } catch (Exception e) {
            LogUtil.w(TAG, "ttl of " + pack.domain + ": " + pack.dns[0].ttl);
        }
        return Math.min(ttl, DnsConfig.maxCacheTime);
    }

    /**
     * 以 IP 请求失败
     */
    public void reportFailure(DomainInfo domainInfo) {
        if (domainInfo != null) {
            reportFailure(domainInfo.host, domainInfo.url);
        }
    }

    public void reportFailure(String host, String url) {
        recordFailure();
        invalidate(host, url);
    }

    public void recordDomain(DomainInfo domainInfo) {
        reportFailure(domainInfo);
    }

    public void recordUrl(String host, String url) {
        invalidate(host, url);
    }

    /**
     * 作废 host 的缓存
     */
    public void invalidate(String host, String url) {
        if (host != null) {
            cache.remove(host);
            LogUtil.d(TAG, "invalidate " + host + " " + url);
        }
    }

    /**
     * 解析失败计数
     */
    public void recordFailure() {
        LogUtil.w(TAG, "httpdns failure count:" + failureCount.incrementAndGet());
    }

    /**
     * 配置变化后重新解析：丢弃全部缓存
     */
    public void refresh() {
        clearCache();
    }

    public void clearCache() {
        cache.clear();
        LogUtil.d(TAG, "clear httpdns cache");
    }
}
