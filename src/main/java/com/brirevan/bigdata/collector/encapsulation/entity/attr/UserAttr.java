package com.brirevan.bigdata.collector.encapsulation.entity.attr;

/**
 * 用户属性：用户 id 和手机号
 */
public class UserAttr {

    private String userId;
    private String phoneNum;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
