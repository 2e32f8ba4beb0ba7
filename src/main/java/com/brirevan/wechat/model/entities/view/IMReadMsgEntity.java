package com.brirevan.wechat.model.entities.view;

/**
 * A read receipt: the account that read the message.
 */
public class IMReadMsgEntity {

    private Long dialogId;
    private String msgId;
    private Long imAccountId;

    public Long getDialogId() {
        return dialogId;
    }

    public void setDialogId(Long dialogId) {
        this.dialogId = dialogId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Long getImAccountId() {
        return imAccountId;
    }

    public void setImAccountId(Long imAccountId) {
        this.imAccountId = imAccountId;
    }
}
