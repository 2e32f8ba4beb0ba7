package com.brirevan.account.model.entities.net;

/**
 * 安全登录（登录、注册）成功后的用户信息；ticket 为服务器返回的整段数据，作为登录凭证
 */
public class SSOLoginResult {

    /**
     * 安全登录账号id
     */
    private Integer accountId;

    private String ticket;

    public Integer getAccountId() {
        return accountId;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @Override
    public String toString() {
        return "SSOLoginResult{accountId=" + accountId + ", ticket='" + ticket + "'}";
    }
}
