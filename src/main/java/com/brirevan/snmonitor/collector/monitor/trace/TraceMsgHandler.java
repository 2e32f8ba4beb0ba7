package com.brirevan.snmonitor.collector.monitor.trace;

import com.brirevan.snmonitor.collector.log.MonitorLog;

/**
 * 把页面生命周期各步的耗时写入监控日志（TRACE）
 */
public class TraceMsgHandler {

    private static final TraceMsgHandler INSTANCE = new TraceMsgHandler();

    private TraceMsgHandler() {
    }

    public static TraceMsgHandler getInstance() {
        return INSTANCE;
    }

    public void writeActivityHookDataIntoFile(String method, long startTime, long endTime, String className, int hashCode) {
        MonitorLog.TRACE("activity", MonitorLog.getSplitString("activity", method, className, hashCode,
                startTime, endTime, endTime - startTime));
    }

    public void writeFragmentHookDataIntoFile(String method, long startTime, long endTime, String className, int hashCode) {
        MonitorLog.TRACE("fragment", MonitorLog.getSplitString("fragment", method, className, hashCode,
                startTime, endTime, endTime - startTime));
    }
}
