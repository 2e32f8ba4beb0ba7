package com.brirevan.im.core.common.voice.entity;

import com.brirevan.im.core.common.anotation.TagValue;
import com.brirevan.im.core.common.request.TLVObject;

/**
 * 语音描述：存储地址、资源key、时长与分片数
 */
public class VoiceDescEntity extends TLVObject {
    @TagValue(10)
    private String groupId;

    @TagValue(11)
    private int vocTime;

    @TagValue(12)
    private int lastIndex;

    @TagValue(13)
    private String storeAddr;

    @TagValue(14)
    private String resoureKey;

    @TagValue(15)
    private long deadline;

    @TagValue(16)
    private String extra;

    @TagValue(17)
    private String gdLatitude;

    @TagValue(18)
    private String gdLongitude;

    @TagValue(19)
    private int gdRadius;

    @TagValue(20)
    private String bdLatitude;

    @TagValue(21)
    private String bdLongitude;

    @TagValue(22)
    private int bdRadius;

    @TagValue(23)
    private String ggLatitude;

    @TagValue(24)
    private String ggLongitude;

    @TagValue(25)
    private int ggRadius;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getVocTime() {
        return vocTime;
    }

    public void setVocTime(int vocTime) {
        this.vocTime = vocTime;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public String getStoreAddr() {
        return storeAddr;
    }

    public void setStoreAddr(String storeAddr) {
        this.storeAddr = storeAddr;
    }

    public String getResoureKey() {
        return resoureKey;
    }

    public void setResoureKey(String resoureKey) {
        this.resoureKey = resoureKey;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getGdLatitude() {
        return gdLatitude;
    }

    public void setGdLatitude(String gdLatitude) {
        this.gdLatitude = gdLatitude;
    }

    public String getGdLongitude() {
        return gdLongitude;
    }

    public void setGdLongitude(String gdLongitude) {
        this.gdLongitude = gdLongitude;
    }

    public int getGdRadius() {
        return gdRadius;
    }

    public void setGdRadius(int gdRadius) {
        this.gdRadius = gdRadius;
    }

    public String getBdLatitude() {
        return bdLatitude;
    }

    public void setBdLatitude(String bdLatitude) {
        this.bdLatitude = bdLatitude;
    }

    public String getBdLongitude() {
        return bdLongitude;
    }

    public void setBdLongitude(String bdLongitude) {
        this.bdLongitude = bdLongitude;
    }

    public int getBdRadius() {
        return bdRadius;
    }

    public void setBdRadius(int bdRadius) {
        this.bdRadius = bdRadius;
    }

    public String getGgLatitude() {
        return ggLatitude;
    }

    public void setGgLatitude(String ggLatitude) {
        this.ggLatitude = ggLatitude;
    }

    public String getGgLongitude() {
        return ggLongitude;
    }

    public void setGgLongitude(String ggLongitude) {
        this.ggLongitude = ggLongitude;
    }

    public int getGgRadius() {
        return ggRadius;
    }

    public void setGgRadius(int ggRadius) {
        this.ggRadius = ggRadius;
    }
}
