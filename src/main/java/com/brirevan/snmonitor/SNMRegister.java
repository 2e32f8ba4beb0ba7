package com.brirevan.snmonitor;

import android.app.Application;

import com.brirevan.snmonitor.collector.MonitorManager;
import com.brirevan.snmonitor.collector.monitor.AbsMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册监控器：初始化后交给 MonitorManager
 */
public class SNMRegister {

    private SNMRegister() {
    }

    public static class Builder {

        private final Application application;
        private final List<AbsMonitor> monitors = new ArrayList<>();

        public Builder(Application application) {
            this.application = application;
        }

        public Builder addMonitor(AbsMonitor monitor) {
            monitors.add(monitor);
            return this;
        }

        public void build() {
            for (AbsMonitor monitor : monitors) {
                monitor.init(application);
                MonitorManager.getInstance().addMonitor(monitor);
            }
        }
    }
}
