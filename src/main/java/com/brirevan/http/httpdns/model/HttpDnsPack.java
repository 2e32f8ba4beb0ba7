package com.brirevan.http.httpdns.model;

import java.util.Arrays;

/**
 * 一次域名解析的结果：域名、来源类型、原始结果及 IP 列表
 */
public class HttpDnsPack {
    public String domain;
    public int type;
    public String rawResult;
    public IP[] dns;

    public static class IP {
        public String ip;
        /**
         * 有效期，秒
         */
        public String ttl;
        public int priority;

        @Override
        public String toString() {
            return "{\"ip\":\"" + ip + "\",\"ttl\":\"" + ttl + "\",\"priority\":" + priority + "}";
        }
    }

    public String toJson() {
        StringBuilder builder = new StringBuilder();
        builder.append("{\"domain\":\"").append(domain).append("\",\"type\":").append(type)
                .append(",\"rawResult\":\"").append(rawResult).append("\",\"dns\":[");
        if (dns != null) {
            for (int i = 0; i < dns.length; i++) {
                builder.append(i == 0 ? "" : ",").append(dns[i]);
            }
        }
        return builder.append("]}").toString();
    }

    @Override
    public String toString() {
        return "HttpDnsPack{domain='" + domain + "', type=" + type + ", rawResult='" + rawResult + "', dns="
                + Arrays.toString(dns) + '}';
    }
}
