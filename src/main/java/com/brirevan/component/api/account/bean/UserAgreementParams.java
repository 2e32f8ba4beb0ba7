/*
 * Carries a mobile id, a register time and a list of WatchUserAgreementBean entries. It is filled
 * either through the three-argument constructor or through the no-argument constructor and the
 * setters. toString builds a JSON-shaped string by hand, wrapped under the class name. The list is
 * embedded through its own toString, so each element adds its own wrapper.
 */
package com.brirevan.component.api.account.bean;

import java.util.List;

public class UserAgreementParams {
    private String mobileId;
    private Long registerTime;
    /**
     * The setter and the constructor store the caller's list reference as given, so later changes
     * the caller makes to that list show through here.
     */
    private List<WatchUserAgreementBean> userAgreementVoList;

    public UserAgreementParams() {
    }

    public UserAgreementParams(String mobileId, Long registerTime, List<WatchUserAgreementBean> userAgreementVoList) {
        this.mobileId = mobileId;
        this.registerTime = registerTime;
        this.userAgreementVoList = userAgreementVoList;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public Long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(Long registerTime) {
        this.registerTime = registerTime;
    }

    public List<WatchUserAgreementBean> getUserAgreementVoList() {
        return userAgreementVoList;
    }

    public void setUserAgreementVoList(List<WatchUserAgreementBean> userAgreementVoList) {
        this.userAgreementVoList = userAgreementVoList;
    }

    @Override
    public String toString() {
        // Example: mobileId "m1", registerTime 5 and a null list give
        // {"UserAgreementParams":{"mobileId":"m1","registerTime":5,"userAgreementVoList":null}};
        // registerTime is written without quotes.
        return "{" +
                "\"" + "UserAgreementParams" + "\":{" +
                "\"mobileId\":" + "\"" + mobileId + "\"" +
                ",\"registerTime\":" + registerTime +
                ",\"userAgreementVoList\":" + userAgreementVoList +
                "}}";
    }

}
