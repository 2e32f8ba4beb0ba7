package com.brirevan.wechat.model.entities.net;

import com.brirevan.wechat.model.entities.view.WatchFamily;
import java.util.List;

/**
 * A watch's family dialog and its members, as the server gives it.
 */
public class NetFamilyAccount {

    private Long imDialogId;
    private String watchId;
    private int textMaxByte;
    private int recordTime;
    private int audioType;
    private String expressionUrl;
    private String expressionUuid;
    private List<WatchFamily> familyList;

    public Long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(Long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int getTextMaxByte() {
        return textMaxByte;
    }

    public void setTextMaxByte(int textMaxByte) {
        this.textMaxByte = textMaxByte;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public String getExpressionUrl() {
        return expressionUrl;
    }

    public void setExpressionUrl(String expressionUrl) {
        this.expressionUrl = expressionUrl;
    }

    public String getExpressionUuid() {
        return expressionUuid;
    }

    public void setExpressionUuid(String expressionUuid) {
        this.expressionUuid = expressionUuid;
    }

    public List<WatchFamily> getFamilyList() {
        return familyList;
    }

    public void setFamilyList(List<WatchFamily> familyList) {
        this.familyList = familyList;
    }
}
