package com.brirevan.http.httpdns.domain;

import com.brirevan.http.httpdns.model.DomainModel;

/**
 * 域名信息的来源
 */
public interface DomainModelProvider {
    DomainModel getDomainModel(String domain);
}
