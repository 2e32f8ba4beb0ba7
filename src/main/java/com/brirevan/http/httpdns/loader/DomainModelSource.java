package com.brirevan.http.httpdns.loader;

import com.brirevan.http.httpdns.model.DomainModel;

/**
 * 加载DomainModel
 *
 */
public interface DomainModelSource {

    /**
     * 获取域名信息。
     *
     * @param domain 待加载域名
     * @return 该域名对应的信息
     */
    DomainModel getDomainModel(String domain);

    /**
     * 从来源获取域名信息。
     *
     * @param domain 待加载域名
     * @return 该域名对应的信息
     */
    DomainModel fetchDomainModel(String domain);
}
