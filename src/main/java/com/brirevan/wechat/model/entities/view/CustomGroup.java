package com.brirevan.wechat.model.entities.view;

import java.util.List;

/**
 * A teacher group chat and its members.
 */
public class CustomGroup {

    private String accountId;
    private Long imDialogId;
    private String groupName;
    private List<CustomAccount> customAccounts;
    private String expressionUrl;
    private String expressionUuid;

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

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<CustomAccount> getCustomAccounts() {
        return customAccounts;
    }

    public void setCustomAccounts(List<CustomAccount> customAccounts) {
        this.customAccounts = customAccounts;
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
}
