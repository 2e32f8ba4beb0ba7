package com.brirevan.component.api.account.bean;

/**
 * 服务器返回的教师账号
 */
public class NetMobileAccount {

    private String id;
    private String number;
    private String name;
    private Integer authId;
    private String icon;
    private String token;
    private ImAccountInfo imAccountInfo;
    private String importPhonebookSwitch;
    private Long createTime;
    private String surname;
    private String school;
    private Integer subject;
    private String inviteId;
    private String countryCode;
    private Long updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public ImAccountInfo getImAccountInfo() {
        return imAccountInfo;
    }

    public void setImAccountInfo(ImAccountInfo imAccountInfo) {
        this.imAccountInfo = imAccountInfo;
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

    @Override
    public String toString() {
        return "NetMobileAccount{" +
                "id=" + id +
                ", number=" + number +
                ", name=" + name +
                ", authId=" + authId +
                ", icon=" + icon +
                ", token=" + token +
                ", imAccountInfo=" + imAccountInfo +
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
