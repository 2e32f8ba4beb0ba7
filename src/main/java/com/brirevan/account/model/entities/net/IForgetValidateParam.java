package com.brirevan.account.model.entities.net;

/**
 * description:
 * 忘记密码验证学生手机号与家庭成员手机号的一致性接口参数实体
 */

public class IForgetValidateParam{
    /**
     * 学生手机号
     */
    private String applyNumber;
    /**
     * 家庭成员手机号
     */
    private String familyNumber;
    /**
     * 学生手机区号
     */
    private String getPassAreaCode;
    /**
     * 家庭成员手机区号
     */
    private String receiveAreaCode;

    public String getApplyNumber() {
        return applyNumber;
    }

    public void setApplyNumber(String applyNumber) {
        this.applyNumber = applyNumber;
    }

    public String getFamilyNumber() {
        return familyNumber;
    }

    public void setFamilyNumber(String familyNumber) {
        this.familyNumber = familyNumber;
    }

    /**
     * getPassAreaCode belongs with applyNumber, the student's number. receiveAreaCode belongs with
     * familyNumber.
     */
    public String getGetPassAreaCode() {
        return getPassAreaCode;
    }

    public void setGetPassAreaCode(String getPassAreaCode) {
        this.getPassAreaCode = getPassAreaCode;
    }

    public String getReceiveAreaCode() {
        return receiveAreaCode;
    }

    public void setReceiveAreaCode(String receiveAreaCode) {
        this.receiveAreaCode = receiveAreaCode;
    }

    /**
     * No field is checked or trimmed. Each value prints in quotes, and unset values show as
     * 'null'.
     */
    @Override
    public String toString() {
        return "IForgetValidateParam{" +
                "applyNumber='" + applyNumber + '\'' +
                ", familyNumber='" + familyNumber + '\'' +
                ", getPassAreaCode='" + getPassAreaCode + '\'' +
                ", receiveAreaCode='" + receiveAreaCode + '\'' +
                '}';
    }
}
