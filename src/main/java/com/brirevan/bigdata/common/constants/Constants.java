package com.brirevan.bigdata.common.constants;

/**
 * 大数据模块的常量
 */
public class Constants {

    /**
     * 调试模式，由 BehaviorCollector.Builder.setDebugMode 设置
     */
    public static boolean isDebug = false;

    /**
     * 行为数据库名
     */
    public static final String DB_NAME = "XtcBehavior.db";

    /**
     * 上报记录的状态：未上报
     */
    public static final int STATUS_NOT_REPORT = 0;

    private Constants() {
    }
}
