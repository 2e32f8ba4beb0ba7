package com.brirevan.account.model.entities.net;

/**
 * description:
 * 发送验证码接口参数实体
 */

public class ApplyParam {


    /**
     * 申请验证码对应的手机号
     */
    private String applyNumber;

    /**
     * 申请验证码对应的手机区号
     */
    private String getPassAreaCode;

    public String getApplyNumber() {
        return applyNumber;
    }

    public void setApplyNumber(String applyNumber) {
        this.applyNumber = applyNumber;
    }

    /**
     * This is the bean accessor for the field getPassAreaCode, so its name carries the field's own
     * get prefix.
     */
    public String getGetPassAreaCode() {
        return getPassAreaCode;
    }

    public void setGetPassAreaCode(String getPassAreaCode) {
        this.getPassAreaCode = getPassAreaCode;
    }

    /**
     * Fields that were never set print as the text null, for example applyNumber='null'.
     */
    @Override
    public String toString() {
        return "ApplyParam{" +
                "applyNumber='" + applyNumber + '\'' +
                ", getPassAreaCode='" + getPassAreaCode + '\'' +
                '}';
    }
}
