package com.brirevan.account.model.entities.net;

/**
 * 上报在线状态接口参数
 */
public class NetOnline {

    /**
     * 老师账号id
     */
    private String accountId;

    private String deviceId;

    /**
     * 客户端类型，android
     */
    private String program;

    /**
     * 手机型号
     */
    private String system;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getProgram() {
        return program;
    }

    public String getSystem() {
        return system;
    }

    @Override
    public String toString() {
        return "NetOnline{accountId='" + accountId + "', deviceId='" + deviceId + "', program='" + program
                + "', system='" + system + "'}";
    }
}
