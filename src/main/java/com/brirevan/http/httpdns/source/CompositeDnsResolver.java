/*
 * Resolves a domain by trying DNS sources in a fixed order and returning the first usable answer.
 * The constructor puts the HTTP source before the system resolver, and resolve walks that list.
 * hasIpv6Address rejects any answer holding a colon-bearing address, so the next source is tried.
 */
package com.brirevan.http.httpdns.source;

import android.content.Context;

import com.brirevan.http.httpdns.model.HttpDnsPack;
import com.brirevan.http.httpdns.model.HttpDnsPack.IP;
import com.brirevan.http.httpdns.source.impl.LocalDnsSource;
import com.brirevan.http.httpdns.source.impl.TencentDnsSource;

import java.util.ArrayList;

public class CompositeDnsResolver implements DnsResolver {

    private final ArrayList<DnsSource> sources = new ArrayList<>();

    public CompositeDnsResolver(Context context) {
        sources.add(new TencentDnsSource(context));
        sources.add(new LocalDnsSource());
    }

    // 按顺序尝试各来源，返回第一个不含IPv6地址的结果
    @Override
    public HttpDnsPack resolve(String domain) {
        // Locking the list serialises concurrent resolve calls. Null comes back when every enabled
        // source fails or is rejected.
        synchronized (sources) {
            for (DnsSource source : sources) {
                if (source.isEnabled()) {
                    HttpDnsPack result = source.resolve(domain);
                    if (result != null && !hasIpv6Address(result)) {
                        return result;
                    }
                }
            }
            return null;
        }
    }

    private boolean hasIpv6Address(HttpDnsPack result) {
        // A pack with no addresses counts as colon-free, so it is accepted as the result.
        if (result.dns == null || result.dns.length == 0) {
            return false;
        }
        for (IP ip : result.dns) {
            if (ip.ip.contains(":")) {
                return true;
            }
        }
        return false;
    }

}
