package com.brirevan.im.core.common.bigdata;

/**
 * 统计：一次TCP连接、重连或断开
 */
public class DATCPConnectEntity {

    private int reconnectReason;
    private int reconnectCount;
    private String connectFailedReason;
    private long tcpConnectTime;
    private int connectFailedAllCount;
    private int connectSuccessAllCount;
    private DAAlarmEntity daAlarmEntity;
    private long inetTime;
    private long connectTime;
    private int disconnectReason;
    private String disconnectReasonInfo;
    private String networkTag;
    private boolean netConnected;
    private String domain;
    private String ip;
    private int port;
    private int connectFailedCount;
    private int connectSuccessCount;
    private int lastStatus;
    private long lastConnTime;

    public int getReconnectReason() {
        return reconnectReason;
    }

    public void setReconnectReason(int reconnectReason) {
        this.reconnectReason = reconnectReason;
    }

    public int getReconnectCount() {
        return reconnectCount;
    }

    public void setReconnectCount(int reconnectCount) {
        this.reconnectCount = reconnectCount;
    }

    public String getConnectFailedReason() {
        return connectFailedReason;
    }

    public void setConnectFailedReason(String connectFailedReason) {
        this.connectFailedReason = connectFailedReason;
    }

    public long getTcpConnectTime() {
        return tcpConnectTime;
    }

    public void setTcpConnectTime(long tcpConnectTime) {
        this.tcpConnectTime = tcpConnectTime;
    }

    public int getConnectFailedAllCount() {
        return connectFailedAllCount;
    }

    public void setConnectFailedAllCount(int connectFailedAllCount) {
        this.connectFailedAllCount = connectFailedAllCount;
    }

    public int getConnectSuccessAllCount() {
        return connectSuccessAllCount;
    }

    public void setConnectSuccessAllCount(int connectSuccessAllCount) {
        this.connectSuccessAllCount = connectSuccessAllCount;
    }

    public DAAlarmEntity getDaAlarmEntity() {
        return daAlarmEntity;
    }

    public void setDaAlarmEntity(DAAlarmEntity daAlarmEntity) {
        this.daAlarmEntity = daAlarmEntity;
    }

    public long getInetTime() {
        return inetTime;
    }

    public void setInetTime(long inetTime) {
        this.inetTime = inetTime;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public int getDisconnectReason() {
        return disconnectReason;
    }

    public void setDisconnectReason(int disconnectReason) {
        this.disconnectReason = disconnectReason;
    }

    public String getDisconnectReasonInfo() {
        return disconnectReasonInfo;
    }

    public void setDisconnectReasonInfo(String disconnectReasonInfo) {
        this.disconnectReasonInfo = disconnectReasonInfo;
    }

    public String getNetworkTag() {
        return networkTag;
    }

    public void setNetworkTag(String networkTag) {
        this.networkTag = networkTag;
    }

    public boolean isNetConnected() {
        return netConnected;
    }

    public void setNetConnected(boolean netConnected) {
        this.netConnected = netConnected;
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

    public int getConnectFailedCount() {
        return connectFailedCount;
    }

    public void setConnectFailedCount(int connectFailedCount) {
        this.connectFailedCount = connectFailedCount;
    }

    public int getConnectSuccessCount() {
        return connectSuccessCount;
    }

    public void setConnectSuccessCount(int connectSuccessCount) {
        this.connectSuccessCount = connectSuccessCount;
    }

    public int getLastStatus() {
        return lastStatus;
    }

    public void setLastStatus(int lastStatus) {
        this.lastStatus = lastStatus;
    }

    public long getLastConnTime() {
        return lastConnTime;
    }

    public void setLastConnTime(long lastConnTime) {
        this.lastConnTime = lastConnTime;
    }

    @Override
    public String toString() {
        return "DATCPConnectEntity{" + "reconnectReason=" + reconnectReason + ", " + "reconnectCount=" + reconnectCount + ", " + "connectFailedReason=" + connectFailedReason + ", " + "tcpConnectTime=" + tcpConnectTime + ", " + "connectFailedAllCount=" + connectFailedAllCount + ", " + "connectSuccessAllCount=" + connectSuccessAllCount + ", " + "daAlarmEntity=" + daAlarmEntity + ", " + "inetTime=" + inetTime + ", " + "connectTime=" + connectTime + ", " + "disconnectReason=" + disconnectReason + ", " + "disconnectReasonInfo=" + disconnectReasonInfo + ", " + "networkTag=" + networkTag + ", " + "netConnected=" + netConnected + ", " + "domain=" + domain + ", " + "ip=" + ip + ", " + "port=" + port + ", " + "connectFailedCount=" + connectFailedCount + ", " + "connectSuccessCount=" + connectSuccessCount + ", " + "lastStatus=" + lastStatus + ", " + "lastConnTime=" + lastConnTime + '}';
    }

}
