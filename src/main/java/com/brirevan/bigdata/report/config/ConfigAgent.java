package com.brirevan.bigdata.report.config;

/**
 * 保存当前的上报配置
 */
public class ConfigAgent {

    private static ReportConfig sReportConfig = new ReportConfig();

    private ConfigAgent() {
    }

    public static ReportConfig getReportConfig() {
        return sReportConfig;
    }

    public static void setReportConfig(ReportConfig config) {
        if (config != null) {
            sReportConfig = config;
        }
    }
}
