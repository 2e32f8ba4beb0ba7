/*
 * Holds one host name with its resolved IP strings, a ttl and the time the lookup was made.
 * isExpired compares only queryTime against a fixed one-day window and ignores ttl. isValid
 * requires a non-empty host name and at least one IP.
 */
package com.brirevan.im.core.push.dns.httpdns;

import android.text.TextUtils;

import java.util.List;

/**域名与ip映射 */
public class HostObject {

    /**域名 */
    private String hostName;

    /**ip列表 */
    private List<String> ipList;

    /**ttl */
    private long ttl;

    /**查询的时间戳 */
    private long queryTime;

    /**
     * 缓存是否过期(查询时间超过一天)
     * @return 是否过期
     */
    public boolean isExpired() {
        boolean result = false;

        long now = System.currentTimeMillis();
        // 86400000 ms is 24 hours, so a queryTime left at its default of 0 always counts as
        // expired.
        long ttlFromCache = 86400000L;
        if (now - queryTime >= ttlFromCache) {
            result = true;
        }

        return result;
    }

    public List<String> getIpList() {
        return ipList;
    }

    public void setIpList(List<String> ipList) {
        this.ipList = ipList;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostName() {
        return hostName;
    }

    public long getTtl() {
        return ttl;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    public long getQueryTime() {
        return queryTime;
    }

    public void setQueryTime(long queryTime) {
        this.queryTime = queryTime;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(hostName) && ipList != null && ipList.isEmpty() == false;
    }

    @Override
    public String toString() {
        return "HostObject [hostName=" + hostName + ", ipList=" + ipList + ", ttl=" + ttl + ", queryTime="
                + queryTime + "]";
    }

}
