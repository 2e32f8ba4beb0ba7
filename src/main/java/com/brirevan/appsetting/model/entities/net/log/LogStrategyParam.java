package com.brirevan.appsetting.model.entities.net.log;

/**
 * 日志采集策略查询（POST /log/collect/strategy/get）
 */
public class LogStrategyParam {

    private String accountId;
    private String appPackage;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }
}
