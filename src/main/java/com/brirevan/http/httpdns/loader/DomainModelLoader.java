/*
 * Adapts a DomainModelProvider to the DomainModelSource interface. getDomainModel calls
 * fetchDomainModel, which passes the domain to the provider and returns its result unchanged, so
 * both methods give the same answer.
 */
package com.brirevan.http.httpdns.loader;

import com.brirevan.http.httpdns.domain.DomainModelProvider;
import com.brirevan.http.httpdns.model.DomainModel;

/**
 * DomainModel 加载器，委托给DomainModelProvider获取域名信息
 *
 */
public class DomainModelLoader implements DomainModelSource {

    private DomainModelProvider source;

    public DomainModelLoader(DomainModelProvider source) {
        this.source = source;
    }

    @Override
    public DomainModel getDomainModel(String domain) {
        return fetchDomainModel(domain);
    }

    @Override
    public DomainModel fetchDomainModel(String domain) {
        return source.getDomainModel(domain);
    }
}
