package com.brirevan.imphone.bean;

/**
 * 服务端下发的一条心跳探测配置（秒），按网络标签区分
 */
public class ImHeartConf {

    private String networkTag;
    private int minHeart;
    private int maxHeart;
    private int heartStep;
    private int successStep;
    private int stableKeepTime;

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

    public int getStableKeepTime() {
        return stableKeepTime;
    }

    public void setStableKeepTime(int stableKeepTime) {
        this.stableKeepTime = stableKeepTime;
    }

    @Override
    public String toString() {
        return "ImHeartConf{" + "networkTag=" + networkTag + ", " + "minHeart=" + minHeart + ", " + "maxHeart=" + maxHeart + ", " + "heartStep=" + heartStep + ", " + "successStep=" + successStep + ", " + "stableKeepTime=" + stableKeepTime + '}';
    }

}
