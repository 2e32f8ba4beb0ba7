package com.brirevan.wechat.model.entities.net;

/**
 * Body of POST /group-chat/teacherGroup/updateTeacherGroupName.
 */
public class UpdateGroupNameParam {

    private String accountId;
    private Long imDialogId;
    private String groupName;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public Long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(Long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
