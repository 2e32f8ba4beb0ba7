package com.brirevan.account.model.entities.net;

/**
 * description: 检验学生手机是否注册接口参数出入实体
 */
public class VerifyAppNumber {


    /**
     * 手机号
     */
    private String number;

    /**
     * 手机区号
     */
    private String areaCode;

    /**
     * 家庭成员手机号码
     */
    private String familyMemberNumber;

    /**
     * 家庭成员手机区号
     */
    private String familyMemberAreaCode;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * areaCode pairs with number, and familyMemberAreaCode pairs with familyMemberNumber. The
     * setters accept any string, including null.
     */
    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getFamilyMemberNumber() {
        return familyMemberNumber;
    }

    public void setFamilyMemberNumber(String familyMemberNumber) {
        this.familyMemberNumber = familyMemberNumber;
    }

    public String getFamilyMemberAreaCode() {
        return familyMemberAreaCode;
    }

    public void setFamilyMemberAreaCode(String familyMemberAreaCode) {
        this.familyMemberAreaCode = familyMemberAreaCode;
    }

    /**
     * Unset fields print as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "VerifyAppNumber{" +
                "number='" + number + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", familyMemberNumber='" + familyMemberNumber + '\'' +
                ", familyMemberAreaCode='" + familyMemberAreaCode + '\'' +
                '}';
    }
}
