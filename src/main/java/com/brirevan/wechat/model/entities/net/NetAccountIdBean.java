package com.brirevan.wechat.model.entities.net;

/**
 * Body naming one account.
 */
public class NetAccountIdBean {

    private String accountId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
