/*
 * Pairs a watch id with its bind time and is used as an element of UserAgreementParams' agreement
 * list. toString writes a JSON-shaped string keyed by the class name.
 */
package com.brirevan.component.api.account.bean;

public class WatchUserAgreementBean {
    private String watchId;

    /**
     * 手表绑定时间
     */
    private Long bindTime;

    public WatchUserAgreementBean() {
    }

    public WatchUserAgreementBean(String watchId, Long bindTime) {
        this.watchId = watchId;
        this.bindTime = bindTime;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public Long getBindTime() {
        return bindTime;
    }

    public void setBindTime(Long bindTime) {
        this.bindTime = bindTime;
    }

    @Override
    public String toString() {
        // Example: watchId "w1" and bindTime 100 give
        // {"WatchUserAgreementBean":{"watchId":"w1","bindTime":100}}.
        return "{" + "\""+"WatchUserAgreementBean"+ "\"" + ":{" +
                "\"watchId\":"+"\"" + watchId + "\"" +
                ",\"bindTime\":" + bindTime +
                "}}";
    }
}
