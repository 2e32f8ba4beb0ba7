package com.brirevan.wechat.model.entities.net;

/**
 * Body of the group member add and remove calls.
 */
public class GroupMemberParam {

    private String accountId;
    private String[] accountIds;
    private Long imDialogId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String[] getAccountIds() {
        return accountIds;
    }

    public void setAccountIds(String[] accountIds) {
        this.accountIds = accountIds;
    }

    public Long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(Long imDialogId) {
        this.imDialogId = imDialogId;
    }
}
