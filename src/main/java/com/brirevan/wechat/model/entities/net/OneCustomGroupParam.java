package com.brirevan.wechat.model.entities.net;

/**
 * Body naming one teacher group (query, dismiss, quit).
 */
public class OneCustomGroupParam {

    private String accountId;
    private Long imDialogId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public Long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(Long imDialogId) {
        this.imDialogId = imDialogId;
    }
}
