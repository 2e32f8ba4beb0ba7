package com.brirevan.component.api.account.bean;

/**
 * 同意用户协议并上报的请求参数
 */
public class AgreeAndReportParams {

    private int type;
    private String account;
    private String randCode;

    public AgreeAndReportParams() {
    }

    public AgreeAndReportParams(int type, String account, String randCode) {
        this.type = type;
        this.account = account;
        this.randCode = randCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getRandCode() {
        return randCode;
    }

    public void setRandCode(String randCode) {
        this.randCode = randCode;
    }

    @Override
    public String toString() {
        return "AgreeAndReportParams{" +
                "type=" + type +
                ", account=" + account +
                ", randCode=" + randCode +
                '}';
    }
}
