package com.brirevan.bigdata.report.control.mode.config;

import com.brirevan.bigdata.report.control.interfaces.IReportModeConfig;

/**
 * 定时上报的时、分、秒
 */
public class FixedTimeModeConfig implements IReportModeConfig {

    private int hour;
    private int minute;
    private int second;

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    @Override
    public Object[] getConfig() {
        return new Object[]{hour, minute, second};
    }
}
