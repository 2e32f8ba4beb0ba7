package com.brirevan.http.httpdns.source;

import com.brirevan.http.httpdns.model.HttpDnsPack;

/**
 * 域名解析来源，每种实现代表一种解析方式
 */
public interface DnsSource {

    /**
     * 解析域名
     * @param domain 待解析域名
     * @return HttpDnsPack若解析失败，返回null。
     */
    HttpDnsPack resolve(String domain);

    /**
     * 获取url前缀
     * @return url前缀
     */
    String getUrlPrefix();

    /**
     * 该source是否可用
     * @return 是否可用
     */
    boolean isEnabled();
}
