package com.brirevan.bigdata.report.util;

import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.bigdata.common.utils.SharedPrefUtils;

/**
 * 上报条件：上报模式及各模式的参数，保存在 SharedPreferences 里
 */
public class ReportCondition {

    private static final String KEY_MODE_TYPE = "report_mode_type";
    private static final String KEY_MAX_UPLOAD_COUNT = "max_upload_count";
    private static final String KEY_FIX_TIME = "fix_report_time";
    private static final String KEY_PERIODICITY = "report_periodicity";
    private static final String KEY_QUANTITY = "report_quantity";

    /**
     * 默认即时上报(4)
     */
    private static final int DEFAULT_MODE_TYPE = 4;
    /**
     * 一次上报服务最多连续上传的次数
     */
    private static final int DEFAULT_MAX_UPLOAD_COUNT = 10;

    private static int sModeType = -1;

    private ReportCondition() {
    }

    public static int getReportModeType() {
        if (sModeType == -1) {
            sModeType = ContextUtils.isEmpty() ? DEFAULT_MODE_TYPE
                    : SharedPrefUtils.getInstance().getKeyIntValue(KEY_MODE_TYPE, DEFAULT_MODE_TYPE);
        }
        return sModeType;
    }

    public static void setReportModeType(int modeType) {
        sModeType = modeType;
        if (!ContextUtils.isEmpty()) {
            SharedPrefUtils.getInstance().saveKeyIntValue(KEY_MODE_TYPE, modeType);
        }
    }

    public static int getMaxUploadCount() {
        if (ContextUtils.isEmpty()) {
            return DEFAULT_MAX_UPLOAD_COUNT;
        }
        return SharedPrefUtils.getInstance().getKeyIntValue(KEY_MAX_UPLOAD_COUNT, DEFAULT_MAX_UPLOAD_COUNT);
    }

    public static void setFixReportTime(String fixTime) {
        SharedPrefUtils.getInstance().saveKeyStringValue(KEY_FIX_TIME, fixTime);
    }

    public static void setReportPeriodicity(long periodicity) {
        SharedPrefUtils.getInstance().saveKeyLongValue(KEY_PERIODICITY, periodicity);
    }

    public static void setReportQuantity(long quantity) {
        SharedPrefUtils.getInstance().saveKeyLongValue(KEY_QUANTITY, quantity);
    }
}
