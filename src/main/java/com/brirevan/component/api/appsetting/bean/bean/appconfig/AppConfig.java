package com.brirevan.component.api.appsetting.bean.bean.appconfig;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地保存的应用配置：当前服务器环境id与日志开关
 */
@DatabaseTable(tableName = "app_config")
public class AppConfig {

    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String domainId;
    @DatabaseField
    private int logSwitch;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public int getLogSwitch() {
        return logSwitch;
    }

    public void setLogSwitch(int logSwitch) {
        this.logSwitch = logSwitch;
    }

    @Override
    public String toString() {
        return "AppConfig{" +
                "id=" + id +
                ", domainId=" + domainId +
                ", logSwitch=" + logSwitch +
                '}';
    }
}
