package com.brirevan.bigdata.report.control.interfaces;

/**
 * 上报模式的参数
 */
public interface IReportModeConfig {

    Object[] getConfig();
}
