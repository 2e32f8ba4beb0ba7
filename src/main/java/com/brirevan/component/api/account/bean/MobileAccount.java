package com.brirevan.component.api.account.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 手机（教师）账号：登录状态、令牌、IM会话信息与个人资料
 */
@DatabaseTable(tableName = "mobile_account")
public class MobileAccount {

    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String mobileId;
    @DatabaseField
    private String number;
    @DatabaseField
    private String name;
    @DatabaseField
    private Integer authId;
    @DatabaseField
    private String icon;
    @DatabaseField
    private String token;
    @DatabaseField
    private Integer loginStatus;
    @DatabaseField
    private Long loginTime;
    @DatabaseField
    private Integer maxAge;
    @DatabaseField
    private String imDialogIds;
    @DatabaseField
    private String importPhonebookSwitch;
    @DatabaseField
    private Long createTime;
    @DatabaseField
    private String surname;
    @DatabaseField
    private String school;
    @DatabaseField
    private Integer subject;
    @DatabaseField
    private String inviteId;
    @DatabaseField
    private String countryCode;
    @DatabaseField
    private Long updateTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getAuthId() {
        return authId;
    }

    public void setAuthId(Integer authId) {
        this.authId = authId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Integer getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(Integer loginStatus) {
        this.loginStatus = loginStatus;
    }

    public Long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(Long loginTime) {
        this.loginTime = loginTime;
    }

    public Integer getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(Integer maxAge) {
        this.maxAge = maxAge;
    }

    public String getImDialogIds() {
        return imDialogIds;
    }

    public void setImDialogIds(String imDialogIds) {
        this.imDialogIds = imDialogIds;
    }

    public String getImportPhonebookSwitch() {
        return importPhonebookSwitch;
    }

    public void setImportPhonebookSwitch(String importPhonebookSwitch) {
        this.importPhonebookSwitch = importPhonebookSwitch;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public Integer getSubject() {
        return subject;
    }

    public void setSubject(Integer subject) {
        this.subject = subject;
    }

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * IM会话信息，由 imDialogIds 中保存的JSON解析而来
     *
     * @return 未保存或无法解析时返回null
     */
    public ImAccountInfo getDialogIds() {
        if (imDialogIds == null || imDialogIds.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(imDialogIds, ImAccountInfo.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "MobileAccount{" +
                "id=" + id +
                ", mobileId=" + mobileId +
                ", number=" + number +
                ", name=" + name +
                ", authId=" + authId +
                ", icon=" + icon +
                ", token=" + token +
                ", loginStatus=" + loginStatus +
                ", loginTime=" + loginTime +
                ", maxAge=" + maxAge +
                ", imDialogIds=" + imDialogIds +
                ", importPhonebookSwitch=" + importPhonebookSwitch +
                ", createTime=" + createTime +
                ", surname=" + surname +
                ", school=" + school +
                ", subject=" + subject +
                ", inviteId=" + inviteId +
                ", countryCode=" + countryCode +
                ", updateTime=" + updateTime +
                '}';
    }
}
