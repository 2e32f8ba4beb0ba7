package com.brirevan.im.core.common.config;

import java.io.Serializable;

/**
 * IM服务器地址：域名、IP与端口；type 1 为下发的配置，2 为HTTP DNS解析所得，3 为连接成功时解析的IP
 */
public class ServerConfig implements Serializable {

    private String domain;
    private String ip;
    private int port;
    private int type;

    public ServerConfig() {
    }

    public ServerConfig(String domain, String ip, int port, int type) {
        this.domain = domain;
        this.ip = ip;
        this.port = port;
        this.type = type;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ServerConfig{domain='" + domain + "', ip='" + ip + "', port=" + port + ", type=" + type + '}';
    }
}
