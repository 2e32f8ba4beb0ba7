package com.brirevan.http.httpdns.model;

/**
 * 一个解析出的 IP
 */
public class IpModel {
    public String ip;
}
