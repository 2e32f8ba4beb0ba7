package com.brirevan.wechat.model.entities.net;

/**
 * Body of POST /group-chat/teacherGroup/createTeacherGroup.
 */
public class CustomGroupParam {

    private String accountId;
    private String[] accountIds;
    private String name;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
