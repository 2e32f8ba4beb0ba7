package com.brirevan.snmonitor.collector;

import android.app.Application;

/**
 * 监控器：初始化、启动、停止，按 tag 查找
 */
public interface IMonitor {

    void init(Application application);

    void start();

    void stop();

    String getTag();
}
