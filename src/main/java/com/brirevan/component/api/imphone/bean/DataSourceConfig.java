package com.brirevan.component.api.imphone.bean;

/**
 * IM数据源配置：双向会话id、单向推送会话id、数据源标志与每次拉取条数
 */
public class DataSourceConfig {

    private long dualDialogId;
    private long singleDialogId;
    private int dataSourceFlags;
    private int limit;

    public DataSourceConfig(long dualDialogId, long singleDialogId, int dataSourceFlags, int limit) {
        this.dualDialogId = dualDialogId;
        this.singleDialogId = singleDialogId;
        this.dataSourceFlags = dataSourceFlags;
        this.limit = limit;
    }

    @Override
    public String toString() {
        return "DataSourceConfig{" +
                "dualDialogId=" + dualDialogId +
                ", singleDialogId=" + singleDialogId +
                ", dataSourceFlags=" + dataSourceFlags +
                ", limit=" + limit +
                '}';
    }
}
