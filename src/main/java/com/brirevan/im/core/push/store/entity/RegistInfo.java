package com.brirevan.im.core.push.store.entity;

/**
 * 设备在IM平台的注册信息
 */
public class RegistInfo {

    private final long registId;
    private final String registToken;

    public RegistInfo(long registId, String registToken) {
        this.registId = registId;
        this.registToken = registToken;
    }

    public long getRegistId() {
        return registId;
    }

    public String getRegistToken() {
        return registToken;
    }

    @Override
    public String toString() {
        return "RegistInfo{registId=" + registId + '}';
    }
}
