package com.brirevan.wechat.model.entities.net;

/**
 * 请求体：一个账号 id。
 */
public class NetAccountIdBean {

    private String accountId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public NetAccountIdBean() {
    }

    public NetAccountIdBean(String accountId) {
        this.accountId = accountId;
    }

}
