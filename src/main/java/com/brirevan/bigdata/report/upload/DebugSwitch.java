package com.brirevan.bigdata.report.upload;

/**
 * 大数据调试开关：打开时打印入库记录，并取消心跳触发上报的间隔限制
 */
public class DebugSwitch {

    public static boolean ON = false;

    private DebugSwitch() {
    }
}
