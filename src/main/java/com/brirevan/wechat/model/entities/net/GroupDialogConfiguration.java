package com.brirevan.wechat.model.entities.net;

/**
 * Group limits from /group-chat/teacherGroup/getTeacherGroupThreshold: members per group, groups per account, groups one may create.
 */
public class GroupDialogConfiguration {

    private int accountNum;
    private int groupNum;
    private int createNum;

    public int getAccountNum() {
        return accountNum;
    }

    public void setAccountNum(int accountNum) {
        this.accountNum = accountNum;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public int getCreateNum() {
        return createNum;
    }

    public void setCreateNum(int createNum) {
        this.createNum = createNum;
    }
}
