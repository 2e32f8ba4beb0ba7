package com.brirevan.bigdata.report.config;

import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.bigdata.common.utils.SharedPrefUtils;

/**
 * 保存在本地的上报开关，如 "report_usable"
 */
public class ModeConfig {

    private static final ModeConfig INSTANCE = new ModeConfig();

    private ModeConfig() {
    }

    public static ModeConfig getInstance() {
        return INSTANCE;
    }

    public boolean getKeyBooleanValue(String key, boolean defValue) {
        if (ContextUtils.isEmpty()) {
            return defValue;
        }
        return SharedPrefUtils.getInstance().getKeyBooleanValue(key, defValue);
    }
}
