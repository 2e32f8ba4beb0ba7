/*
 * Resolves a domain through the platform resolver and packs every returned address into an
 * HttpDnsPack tagged TYPE_LOCAL. Addresses become strings, are joined into rawResult and are
 * wrapped as IP entries with a fixed ttl. A failure records one with HttpDnsManager and yields
 * null. The source reports itself as enabled and has no URL prefix.
 */
package com.brirevan.http.httpdns.source.impl;

import com.brirevan.http.httpdns.HttpDnsTag;
import com.brirevan.http.httpdns.HttpDnsManager;
import com.brirevan.http.httpdns.model.HttpDnsPack;
import com.brirevan.http.httpdns.model.HttpDnsPack.IP;
import com.brirevan.http.httpdns.source.DnsConfig;
import com.brirevan.http.httpdns.source.DnsSource;
import com.brirevan.log.LogUtil;

import java.net.InetAddress;

public class LocalDnsSource implements DnsSource {

    private static final String TAG = HttpDnsTag.tag("LocalDns");

    @Override
    public HttpDnsPack resolve(final String domain) {

        HttpDnsPack httpDnsPack = null;
        try {
            LogUtil.d(TAG, "请求LocalDns开始，domain = " + domain);
            // Throws UnknownHostException when the name cannot be resolved, which lands in the
            // catch below. IPv6 results come back in colon notation, so CompositeDnsResolver
            // rejects the whole pack if any address is IPv6.
            InetAddress[] allByName = InetAddress.getAllByName(domain);
            String[] ips = new String[allByName.length];
            for (int i = 0; i < allByName.length; i++) {
                InetAddress adds = allByName[i];
                LogUtil.d(TAG, "addresses = " + adds);
                ips[i] = adds.getHostAddress();
            }
            if (ips.length > 0) {
                HttpDnsPack httpDnsPackTemp = new HttpDnsPack();
                httpDnsPackTemp.rawResult = "";
                httpDnsPackTemp.domain = domain;
                httpDnsPackTemp.dns = new IP[ips.length];
                httpDnsPackTemp.type = DnsConfig.TYPE_LOCAL;

                for (int i = 0, ipsLength = ips.length; i < ipsLength; i++) {
                    String ip = ips[i];
                    if (i == ips.length - 1) {
                        httpDnsPackTemp.rawResult += ip;
                    } else {
                        httpDnsPackTemp.rawResult += (ip + ",");
                    }
                    httpDnsPackTemp.dns[i] = new IP();
                    httpDnsPackTemp.dns[i].ip = ip;
                    // Every local entry gets the same ttl and priority, whatever the resolver
                    // returned.
                    httpDnsPackTemp.dns[i].ttl = "60";
                    httpDnsPackTemp.dns[i].priority = 0;
                }
                LogUtil.d(TAG, "请求LocalDns结束，result  = " + httpDnsPackTemp.toString());
                return httpDnsPackTemp;
            } else {
                HttpDnsManager.getInstance().recordFailure();
            }

        } catch (Exception e) {
            // The exception is swallowed: the failure is counted and the method falls through to
            // return null.
            HttpDnsManager.getInstance().recordFailure();
            LogUtil.e(TAG, e);
        }
        return httpDnsPack;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getUrlPrefix() {
        return null;
    }

}
