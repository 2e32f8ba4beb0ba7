package com.brirevan.im.core.common.config;

import java.io.Serializable;

/**
 * 心跳探测策略（毫秒），按网络标签区分
 */
public class DetectConfig implements Serializable {

    private String networkTag;
    private int minHeart;
    private int maxHeart;
    private int heartStep;
    private int successStep;
    private int stableBuf;
    private int stableKeepTime;
    private int failCountLong;
    private int failCountShort;

    /**
     * 默认策略：心跳从 4 分钟起，每次加 1 分钟，上限 10 分钟；成功后小步 30 秒；稳定值回退 10 秒并保持 1 天；
     * 长步与短步各允许失败 2 次
     */
    public static DetectConfig buildDefault() {
        DetectConfig config = new DetectConfig();
        config.networkTag = "default";
        config.minHeart = 4 * 60 * 1000;
        config.maxHeart = 10 * 60 * 1000;
        config.heartStep = 60 * 1000;
        config.successStep = 30 * 1000;
        config.stableBuf = 10 * 1000;
        config.stableKeepTime = 24 * 60 * 60 * 1000;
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

    public int getMinHeart() {
        return minHeart;
    }

    public void setMinHeart(int minHeart) {
        this.minHeart = minHeart;
    }

    public int getMaxHeart() {
        return maxHeart;
    }

    public void setMaxHeart(int maxHeart) {
        this.maxHeart = maxHeart;
    }

    public int getHeartStep() {
        return heartStep;
    }

    public void setHeartStep(int heartStep) {
        this.heartStep = heartStep;
    }

    public int getSuccessStep() {
        return successStep;
    }

    public void setSuccessStep(int successStep) {
        this.successStep = successStep;
    }

    public int getStableBuf() {
        return stableBuf;
    }

    public void setStableBuf(int stableBuf) {
        this.stableBuf = stableBuf;
    }

    public int getStableKeepTime() {
        return stableKeepTime;
    }

    public void setStableKeepTime(int stableKeepTime) {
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
