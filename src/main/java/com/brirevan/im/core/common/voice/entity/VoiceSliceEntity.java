package com.brirevan.im.core.common.voice.entity;

import com.brirevan.im.core.common.anotation.TagValue;
import com.brirevan.im.core.common.request.TLVObject;

/**
 * 语音分片：isFin 2 表示最后一片，1 表示还有后续
 */
public class VoiceSliceEntity extends TLVObject {
    @TagValue(10)
    private byte[] voc;

    @TagValue(11)
    private int vocTime;

    @TagValue(12)
    private int index;

    @TagValue(13)
    private String groupId;

    @TagValue(14)
    private int isFin;

    @TagValue(15)
    private String extra;

    @TagValue(16)
    private String gdLatitude;

    @TagValue(17)
    private String gdLongitude;

    @TagValue(18)
    private int gdRadius;

    @TagValue(19)
    private String bdLatitude;

    @TagValue(20)
    private String bdLongitude;

    @TagValue(21)
    private int bdRadius;

    @TagValue(22)
    private String ggLatitude;

    @TagValue(23)
    private String ggLongitude;

    @TagValue(24)
    private int ggRadius;

    public byte[] getVoc() {
        return voc;
    }

    public void setVoc(byte[] voc) {
        this.voc = voc;
    }

    public int getVocTime() {
        return vocTime;
    }

    public void setVocTime(int vocTime) {
        this.vocTime = vocTime;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getIsFin() {
        return isFin;
    }

    public void setIsFin(int isFin) {
        this.isFin = isFin;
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

    public void setBdLatiude(String bdLatitude) {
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
