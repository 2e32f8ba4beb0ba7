package com.brirevan.im.core.common.bigdata;

/**
 * 统计：心跳状态的进入与离开
 */
public class DAHeartStateEntity {

    private String inOrOut;
    private String outReason;
    private String nextHeartState;
    private long stayedTime;
    private long adaptiveTime;
    private String networkTag;
    private String curHeartState;
    private int curHeart;

    public String getInOrOut() {
        return inOrOut;
    }

    public void setInOrOut(String inOrOut) {
        this.inOrOut = inOrOut;
    }

    public String getOutReason() {
        return outReason;
    }

    public void setOutReason(String outReason) {
        this.outReason = outReason;
    }

    public String getNextHeartState() {
        return nextHeartState;
    }

    public void setNextHeartState(String nextHeartState) {
        this.nextHeartState = nextHeartState;
    }

    public long getStayedTime() {
        return stayedTime;
    }

    public void setStayedTime(long stayedTime) {
        this.stayedTime = stayedTime;
    }

    public long getAdaptiveTime() {
        return adaptiveTime;
    }

    public void setAdaptiveTime(long adaptiveTime) {
        this.adaptiveTime = adaptiveTime;
    }

    public String getNetworkTag() {
        return networkTag;
    }

    public void setNetworkTag(String networkTag) {
        this.networkTag = networkTag;
    }

    public String getCurHeartState() {
        return curHeartState;
    }

    public void setCurHeartState(String curHeartState) {
        this.curHeartState = curHeartState;
    }

    public int getCurHeart() {
        return curHeart;
    }

    public void setCurHeart(int curHeart) {
        this.curHeart = curHeart;
    }

    @Override
    public String toString() {
        return "DAHeartStateEntity{" + "inOrOut=" + inOrOut + ", " + "outReason=" + outReason + ", " + "nextHeartState=" + nextHeartState + ", " + "stayedTime=" + stayedTime + ", " + "adaptiveTime=" + adaptiveTime + ", " + "networkTag=" + networkTag + ", " + "curHeartState=" + curHeartState + ", " + "curHeart=" + curHeart + '}';
    }

}
