/*
 * OkHttp Dns that returns the single cached address when DnsConfig.httpDnsEnabled is set and
 * HttpDnsManager has a DomainInfo for the host. Otherwise it falls back to Dns.SYSTEM.
 */
package com.brirevan.http.httpdns;

import com.brirevan.http.HttpLogTag;
import com.brirevan.http.httpdns.model.DomainInfo;
import com.brirevan.http.httpdns.source.DnsConfig;
import com.brirevan.log.LogUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import okhttp3.Dns;

public class HttpDnsResolver implements Dns {

    private static final String TAG = HttpLogTag.tag("HttpDns");

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {

        if (DnsConfig.httpDnsEnabled) {
            DomainInfo domainInfo = HttpDnsManager.getInstance().getDomainInfo(hostname);
            if (null != domainInfo) {
                String ip = domainInfo.url;
                LogUtil.i(TAG, "[httpdns enable] hostname: " + hostname + " ip: " + ip);
                // The DomainInfo url field is passed to getByName as the address. The list has one
                // entry, so OkHttp gets no other address to try for this host.
                return Collections.singletonList(InetAddress.getByName(ip));
            }
        }

        return Dns.SYSTEM.lookup(hostname);
    }
}
