package com.brirevan.bigdata.report.config;

import com.brirevan.bigdata.report.analysis.interfaces.ISort;

/**
 * 上报配置，由 ReportController.Builder 填写
 */
public class ReportConfig {

    /**
     * 是否开启上报
     */
    public boolean usable = true;

    /**
     * 是否只在 wifi 下上报
     */
    public boolean isOnlyWifi = false;

    /**
     * 是否允许 2G 上报
     */
    public boolean isAllowMobile2G = true;

    /**
     * 上报地址
     */
    public String netEnvironment = "https://report.example/v3/receiveFile";

    /**
     * 上报数据的排序
     */
    public ISort sort;

    /**
     * 上报成功后是否通知提示
     */
    public boolean isReportTip = false;
}
