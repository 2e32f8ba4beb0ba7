package com.brirevan.im.core.push.store.entity;

/**
 * 表 detect_info 的一行：某网络下的心跳探测记录
 */
public class DBDetectInfoEntity {

    private Integer id;
    private String networkTag;
    private Integer retryCount;
    private Integer minHeart;
    private Integer maxHeart;
    private Integer heartStep;
    private Integer successStep;
    private Integer stableBuf;
    private Integer stableKeepTime;
    private Integer failCountLong;
    private Integer failCountShort;
    private Integer failCountStable;
    private Integer isStable;
    private Integer isShortStep;
    private Integer curHeart;
    private Integer longStepFailedCount;
    private Integer shortStepFailedCount;
    private Integer stableFailedCount;
    private Long expiryDate;
    private Long createTime;
    private Long updateTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNetworkTag() {
        return networkTag;
    }

    public void setNetworkTag(String networkTag) {
        this.networkTag = networkTag;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    public Integer getMinHeart() {
        return minHeart;
    }

    public void setMinHeart(Integer minHeart) {
        this.minHeart = minHeart;
    }

    public Integer getMaxHeart() {
        return maxHeart;
    }

    public void setMaxHeart(Integer maxHeart) {
        this.maxHeart = maxHeart;
    }

    public Integer getHeartStep() {
        return heartStep;
    }

    public void setHeartStep(Integer heartStep) {
        this.heartStep = heartStep;
    }

    public Integer getSuccessStep() {
        return successStep;
    }

    public void setSuccessStep(Integer successStep) {
        this.successStep = successStep;
    }

    public Integer getStableBuf() {
        return stableBuf;
    }

    public void setStableBuf(Integer stableBuf) {
        this.stableBuf = stableBuf;
    }

    public Integer getStableKeepTime() {
        return stableKeepTime;
    }

    public void setStableKeepTime(Integer stableKeepTime) {
        this.stableKeepTime = stableKeepTime;
    }

    public Integer getFailCountLong() {
        return failCountLong;
    }

    public void setFailCountLong(Integer failCountLong) {
        this.failCountLong = failCountLong;
    }

    public Integer getFailCountShort() {
        return failCountShort;
    }

    public void setFailCountShort(Integer failCountShort) {
        this.failCountShort = failCountShort;
    }

    public Integer getFailCountStable() {
        return failCountStable;
    }

    public void setFailCountStable(Integer failCountStable) {
        this.failCountStable = failCountStable;
    }

    public Integer getIsStable() {
        return isStable;
    }

    public void setIsStable(Integer isStable) {
        this.isStable = isStable;
    }

    public Integer getIsShortStep() {
        return isShortStep;
    }

    public void setIsShortStep(Integer isShortStep) {
        this.isShortStep = isShortStep;
    }

    public Integer getCurHeart() {
        return curHeart;
    }

    public void setCurHeart(Integer curHeart) {
        this.curHeart = curHeart;
    }

    public Integer getLongStepFailedCount() {
        return longStepFailedCount;
    }

    public void setLongStepFailedCount(Integer longStepFailedCount) {
        this.longStepFailedCount = longStepFailedCount;
    }

    public Integer getShortStepFailedCount() {
        return shortStepFailedCount;
    }

    public void setShortStepFailedCount(Integer shortStepFailedCount) {
        this.shortStepFailedCount = shortStepFailedCount;
    }

    public Integer getStableFailedCount() {
        return stableFailedCount;
    }

    public void setStableFailedCount(Integer stableFailedCount) {
        this.stableFailedCount = stableFailedCount;
    }

    public Long getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "DBDetectInfoEntity{" + "id=" + id + ", " + "networkTag=" + networkTag + ", " + "retryCount=" + retryCount + ", " + "minHeart=" + minHeart + ", " + "maxHeart=" + maxHeart + ", " + "heartStep=" + heartStep + ", " + "successStep=" + successStep + ", " + "stableBuf=" + stableBuf + ", " + "stableKeepTime=" + stableKeepTime + ", " + "failCountLong=" + failCountLong + ", " + "failCountShort=" + failCountShort + ", " + "failCountStable=" + failCountStable + ", " + "isStable=" + isStable + ", " + "isShortStep=" + isShortStep + ", " + "curHeart=" + curHeart + ", " + "longStepFailedCount=" + longStepFailedCount + ", " + "shortStepFailedCount=" + shortStepFailedCount + ", " + "stableFailedCount=" + stableFailedCount + ", " + "expiryDate=" + expiryDate + ", " + "createTime=" + createTime + ", " + "updateTime=" + updateTime + '}';
    }

}
