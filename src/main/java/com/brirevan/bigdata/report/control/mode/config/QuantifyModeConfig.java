package com.brirevan.bigdata.report.control.mode.config;

import com.brirevan.bigdata.report.control.interfaces.IReportModeConfig;

/**
 * 定量上报的数量
 */
public class QuantifyModeConfig implements IReportModeConfig {

    private long quantity;

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    @Override
    public Object[] getConfig() {
        return new Object[]{quantity};
    }
}
