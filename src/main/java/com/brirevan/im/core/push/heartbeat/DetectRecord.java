package com.brirevan.im.core.push.heartbeat;

import com.brirevan.im.core.common.config.DetectConfig;

/**
 * 某个网络下的心跳探测记录：当前心跳间隔、探测阶段与失败计数
 */
public class DetectRecord {

    private String networkTag;
    private DetectConfig detectConfig;
    private int curHeart;
    private int longStepFailedCount;
    private int shortStepFailedCount;
    private int stableFailedCount;
    private boolean shortStep;
    private boolean stable;
    private long expiryDate;

    public String getNetworkTag() {
        return networkTag;
    }

    public void setNetworkTag(String networkTag) {
        this.networkTag = networkTag;
    }

    public DetectConfig getDetectConfig() {
        return detectConfig;
    }

    public void setDetectConfig(DetectConfig detectConfig) {
        this.detectConfig = detectConfig;
    }

    public int getCurHeart() {
        return curHeart;
    }

    public void setCurHeart(int curHeart) {
        this.curHeart = curHeart;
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

    public long getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    @Override
    public String toString() {
        return "DetectRecord{networkTag='" + networkTag + "', curHeart=" + curHeart + ", shortStep=" + shortStep
                + ", stable=" + stable + ", expiryDate=" + expiryDate + ", longStepFailedCount=" + longStepFailedCount
                + ", shortStepFailedCount=" + shortStepFailedCount + ", detectConfig=" + detectConfig + '}';
    }
}
