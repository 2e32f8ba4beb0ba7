package com.brirevan.component.api.account.bean;

/**
 * 手机账号的IM信息：IM账号id与推送会话id
 */
public class ImAccountInfo {

    private Long imAccountId;
    private Long singlePushDialogId;

    public Long getImAccountId() {
        return imAccountId;
    }

    public void setImAccountId(Long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public Long getSinglePushDialogId() {
        return singlePushDialogId;
    }

    public void setSinglePushDialogId(Long singlePushDialogId) {
        this.singlePushDialogId = singlePushDialogId;
    }

    @Override
    public String toString() {
        return "ImAccountInfo{" +
                "imAccountId=" + imAccountId +
                ", singlePushDialogId=" + singlePushDialogId +
                '}';
    }
}
