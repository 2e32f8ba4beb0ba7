/*
 * A plain, mutable holder for two account identities and a connection state: an app-side business
 * account with its verification token, and an IM account id with its token. It has no logic beyond
 * getters, setters and a toString that prints all five fields, both tokens included.
 */
package com.brirevan.im.core.app.bean;

/**
 * App限定帐号
 *
 */
public class AccountBean {

    /**
     * These are the two named values for state. setState accepts any int and does not check it
     * against them.
     */
    public static final int OFFLINE = 0;
    public static final int ONLINE = 1;

    /**
     * Businness限定帐号
     */
    private String businessId;

    /**
     * Businness限定帐号验证Token
     */
    private String businessToken;

    /**
     * IM帐号
     */
    private long imAccountId;
    /**
     * IM帐号token
     */
    private String imAccountToken;

    /**
     * Starts at 0, which equals OFFLINE, until setState is called.
     */
    private int state;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessToken() {
        return businessToken;
    }

    public void setBusinessToken(String businessToken) {
        this.businessToken = businessToken;
    }

    public long getImAccountId() {
        return imAccountId;
    }

    public void setImAccountId(long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public String getImAccountToken() {
        return imAccountToken;
    }

    public void setImAccountToken(String imAccountToken) {
        this.imAccountToken = imAccountToken;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "AccountBean{" +
                "businessId='" + businessId + '\'' +
                ", businessToken='" + businessToken + '\'' +
                ", imAccountId=" + imAccountId +
                ", imAccountToken='" + imAccountToken + '\'' +
                ", state=" + state +
                '}';
    }
}
