package com.brirevan.im.core.common.config;

import java.io.Serializable;

/**
 * 心跳探测策略（毫秒），按网络标签区分
 */
public class DetectConfig implements Serializable {

    private String networkTag;
    private long minHeart;
    private long maxHeart;
    private long heartStep;
    private long successStep;
    private long stableBuf;
    private long stableKeepTime;
    private int failCountLong;
    private int failCountShort;

    /**
     * 默认策略：心跳从 4 分钟起，每次加 1 分钟，上限 10 分钟；成功后小步 30 秒；稳定值回退 10 秒并保持 1 天；
     * 长步与短步各允许失败 2 次
     */
    public static DetectConfig buildDefault() {
        DetectConfig config = new DetectConfig();
        config.networkTag = "default";
        config.minHeart = 4 * 60 * 1000L;
        config.maxHeart = 10 * 60 * 1000L;
        config.heartStep = 60 * 1000L;
        config.successStep = 30 * 1000L;
        config.stableBuf = 10 * 1000L;
        config.stableKeepTime = 24 * 60 * 60 * 1000L;
        config.failCountLong = 2;
        config.failCountShort = 2;
        return config;
    }

    public String getNetworkTag() {
        return networkTag;
    }

    public void setNetworkTag(String networkTag) {
        this.networkTag = networkTag;
    }

    public long getMinHeart() {
        return minHeart;
    }

    public void setMinHeart(long minHeart) {
        this.minHeart = minHeart;
    }

    public long getMaxHeart() {
        return maxHeart;
    }

    public void setMaxHeart(long maxHeart) {
        this.maxHeart = maxHeart;
    }

    public long getHeartStep() {
        return heartStep;
    }

    public void setHeartStep(long heartStep) {
        this.heartStep = heartStep;
    }

    public long getSuccessStep() {
        return successStep;
    }

    public void setSuccessStep(long successStep) {
        this.successStep = successStep;
    }

    public long getStableBuf() {
        return stableBuf;
    }

    public void setStableBuf(long stableBuf) {
        this.stableBuf = stableBuf;
    }

    public long getStableKeepTime() {
        return stableKeepTime;
    }

    public void setStableKeepTime(long stableKeepTime) {
        this.stableKeepTime = stableKeepTime;
    }

    public int getFailCountLong() {
        return failCountLong;
    }

    public void setFailCountLong(int failCountLong) {
        this.failCountLong = failCountLong;
    }

    public int getFailCountShort() {
        return failCountShort;
    }

    public void setFailCountShort(int failCountShort) {
        this.failCountShort = failCountShort;
    }

    @Override
    public String toString() {
        return "DetectConfig{networkTag='" + networkTag + "', minHeart=" + minHeart + ", maxHeart=" + maxHeart
                + ", heartStep=" + heartStep + ", successStep=" + successStep + ", stableBuf=" + stableBuf
                + ", stableKeepTime=" + stableKeepTime + ", failCountLong=" + failCountLong + ", failCountShort="
                + failCountShort + '}';
    }
}
