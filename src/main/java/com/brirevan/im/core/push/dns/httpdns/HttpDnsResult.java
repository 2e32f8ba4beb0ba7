/*
 * Carries one parsed HTTP DNS answer: the host it was asked for, its IP strings and the ttl number
 * that ended the response text. QueryHostTask fills it in parseResponse and reads it back in
 * queryHost.
 */
package com.brirevan.im.core.push.dns.httpdns;

import java.util.List;

/**Httpdns 返回的域名解析结果 */
public class HttpDnsResult {

    /**host */
    private String host;

    /**Ip集合 */
    private List<String> ips;

    /**ttl */
    private long ttl;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public List<String> getIps() {
        return ips;
    }

    public void setIps(List<String> ips) {
        this.ips = ips;
    }

    public long getTtl() {
        return ttl;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    @Override
    public String toString() {
        return "HttpDNSResult{" +
                "host='" + host + '\'' +
                ", ips=" + ips +
                ", ttl=" + ttl +
                '}';
    }
}
