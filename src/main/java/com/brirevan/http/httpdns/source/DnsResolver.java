package com.brirevan.http.httpdns.source;

import com.brirevan.http.httpdns.model.HttpDnsPack;

/**
 * httpdns源接口
 */
public interface DnsResolver {

    /**
     * 解析域名
     * @param domain 待解析域名
     * @return HttpDnsPack若解析失败，返回null。
     */
    HttpDnsPack resolve(String domain);

}
