package com.brirevan.appsetting.model.entities.net.log;

/**
 * 日志上传结果上报（PUT /log/collect/add）：key 为云存储里的文件 key，失败时 key 为空、remark 为原因
 */
public class LogUploadParam {

    private String accountId;
    private String key;
    private String appPackage;
    private String machineId;
    private String remark;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        return "LogUploadParam{accountId='" + accountId + "', key='" + key + "', appPackage='" + appPackage
                + "', machineId='" + machineId + "', remark='" + remark + "'}";
    }
}
