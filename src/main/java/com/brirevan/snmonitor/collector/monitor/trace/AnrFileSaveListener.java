package com.brirevan.snmonitor.collector.monitor.trace;

/**
 * 发现本进程 ANR 时回调
 */
public interface AnrFileSaveListener {

    void onAnrFound(String processName, String anrInfo);
}
