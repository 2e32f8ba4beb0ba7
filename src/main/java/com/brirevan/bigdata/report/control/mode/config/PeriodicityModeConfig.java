package com.brirevan.bigdata.report.control.mode.config;

import com.brirevan.bigdata.report.control.interfaces.IReportModeConfig;

/**
 * 周期性上报的周期
 */
public class PeriodicityModeConfig implements IReportModeConfig {

    private long modeValue;

    public void setModeValue(long modeValue) {
        this.modeValue = modeValue;
    }

    @Override
    public Object[] getConfig() {
        return new Object[]{modeValue};
    }
}
