package com.brirevan.component.api.account.bean;

/**
 * 创建教师账号的请求参数
 */
public class CreateAccountParam {

    private String number;
    private String countryCode;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public String toString() {
        return "CreateAccountParam{" +
                "number=" + number +
                ", countryCode=" + countryCode +
                '}';
    }
}
