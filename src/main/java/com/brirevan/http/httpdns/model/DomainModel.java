package com.brirevan.http.httpdns.model;

/**
 * 一个域名及其 IP
 */
public class DomainModel {
    public String domain;
    public IpModel[] ips;
}
