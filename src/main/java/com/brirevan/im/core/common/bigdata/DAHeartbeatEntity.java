package com.brirevan.im.core.common.bigdata;

/**
 * 统计：一次心跳的结果与当时的连接、探测状态
 */
public class DAHeartbeatEntity {

    private long witeBytes;
    private long readBytes;
    private int heartbeatFailedAllCount;
    private int heartbeatSuccessAllCount;
    private DAAlarmEntity daAlarmEntity;
    private String resultDesc;
    private String curHeartState;
    private long tcpConnectTime;
    private boolean pushLogined;
    private long registerId;
    private String networkTag;
    private boolean netConnected;
    private String domain;
    private String ip;
    private int port;
    private int connectFailedCount;
    private int connectSuccessCount;
    private int lastStatus;
    private long lastConnTime;
    private int curHeart;
    private boolean shortStep;
    private boolean stable;
    private int longStepFailedCount;
    private int shortStepFailedCount;
    private int stableFailedCount;

    public long getWiteBytes() {
        return witeBytes;
    }

    public void setWiteBytes(long witeBytes) {
        this.witeBytes = witeBytes;
    }

    public long getReadBytes() {
        return readBytes;
    }

    public void setReadBytes(long readBytes) {
        this.readBytes = readBytes;
    }

    public int getHeartbeatFailedAllCount() {
        return heartbeatFailedAllCount;
    }

    public void setHeartbeatFailedAllCount(int heartbeatFailedAllCount) {
        this.heartbeatFailedAllCount = heartbeatFailedAllCount;
    }

    public int getHeartbeatSuccessAllCount() {
        return heartbeatSuccessAllCount;
    }

    public void setHeartbeatSuccessAllCount(int heartbeatSuccessAllCount) {
        this.heartbeatSuccessAllCount = heartbeatSuccessAllCount;
    }

    public DAAlarmEntity getDaAlarmEntity() {
        return daAlarmEntity;
    }

    public void setDaAlarmEntity(DAAlarmEntity daAlarmEntity) {
        this.daAlarmEntity = daAlarmEntity;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public String getCurHeartState() {
        return curHeartState;
    }

    public void setCurHeartState(String curHeartState) {
        this.curHeartState = curHeartState;
    }

    public long getTcpConnectTime() {
        return tcpConnectTime;
    }

    public void setTcpConnectTime(long tcpConnectTime) {
        this.tcpConnectTime = tcpConnectTime;
    }

    public boolean isPushLogined() {
        return pushLogined;
    }

    public void setPushLogined(boolean pushLogined) {
        this.pushLogined = pushLogined;
    }

    public long getRegisterId() {
        return registerId;
    }

    public void setRegisterId(long registerId) {
        this.registerId = registerId;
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

    public int getCurHeart() {
        return curHeart;
    }

    public void setCurHeart(int curHeart) {
        this.curHeart = curHeart;
    }

    public boolean isShortStep() {
        return shortStep;
    }

    public void setShortStep(boolean shortStep) {
        this.shortStep = shortStep;
    }

    public boolean isStable() {
        return stable;
    }

    public void setStable(boolean stable) {
        this.stable = stable;
    }

    public int getLongStepFailedCount() {
        return longStepFailedCount;
    }

    public void setLongStepFailedCount(int longStepFailedCount) {
        this.longStepFailedCount = longStepFailedCount;
    }

    public int getShortStepFailedCount() {
        return shortStepFailedCount;
    }

    public void setShortStepFailedCount(int shortStepFailedCount) {
        this.shortStepFailedCount = shortStepFailedCount;
    }

    public int getStableFailedCount() {
        return stableFailedCount;
    }

    public void setStableFailedCount(int stableFailedCount) {
        this.stableFailedCount = stableFailedCount;
    }

    @Override
    public String toString() {
        return "DAHeartbeatEntity{" + "witeBytes=" + witeBytes + ", " + "readBytes=" + readBytes + ", " + "heartbeatFailedAllCount=" + heartbeatFailedAllCount + ", " + "heartbeatSuccessAllCount=" + heartbeatSuccessAllCount + ", " + "daAlarmEntity=" + daAlarmEntity + ", " + "resultDesc=" + resultDesc + ", " + "curHeartState=" + curHeartState + ", " + "tcpConnectTime=" + tcpConnectTime + ", " + "pushLogined=" + pushLogined + ", " + "registerId=" + registerId + ", " + "networkTag=" + networkTag + ", " + "netConnected=" + netConnected + ", " + "domain=" + domain + ", " + "ip=" + ip + ", " + "port=" + port + ", " + "connectFailedCount=" + connectFailedCount + ", " + "connectSuccessCount=" + connectSuccessCount + ", " + "lastStatus=" + lastStatus + ", " + "lastConnTime=" + lastConnTime + ", " + "curHeart=" + curHeart + ", " + "shortStep=" + shortStep + ", " + "stable=" + stable + ", " + "longStepFailedCount=" + longStepFailedCount + ", " + "shortStepFailedCount=" + shortStepFailedCount + ", " + "stableFailedCount=" + stableFailedCount + '}';
    }

}
