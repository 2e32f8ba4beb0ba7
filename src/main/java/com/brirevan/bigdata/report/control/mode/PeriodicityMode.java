/*
 * Report mode number 1. initMode takes the first config entry as the period, keeps it in modeValue
 * and writes it to ReportCondition; this class schedules nothing itself. After the shared
 * parameter check, doReport starts ReportIntentService with reportMode 1. sort and maxCount are
 * not forwarded.
 */
package com.brirevan.bigdata.report.control.mode;

import android.content.Context;
import android.content.Intent;

import com.brirevan.bigdata.common.constants.Constants;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.bigdata.report.analysis.interfaces.ISort;
import com.brirevan.bigdata.report.control.interfaces.IReportMode;
import com.brirevan.bigdata.report.control.interfaces.IReportModeConfig;
import com.brirevan.bigdata.report.upload.ReportIntentService;
import com.brirevan.bigdata.report.util.CustomUtil;
import com.brirevan.bigdata.report.util.ReportCondition;
import com.brirevan.log.LogUtil;

/**
 * 周期性上报方式
 */
public class PeriodicityMode implements IReportMode {

    /**
     * 标签
     */
    private static final String TAG = PeriodicityMode.class.getName();
    /**
     * 周期的时间
     */
    private long modeValue;
    /**
     * 是否打开
     */
    private boolean mIsOpen = false;

    @Override
    public void initMode(Context context, IReportModeConfig config) {
        if (Constants.isDebug) {
            LogUtil.v(TAG, "初始化周期性上报模式");
        }
        // A null or non-numeric first entry becomes 0 through getLong, and that 0 is then stored
        // as the period.
        init(getLong(config.getConfig()[0]));
        if (Constants.isDebug) {
            LogUtil.d(TAG, "当前上报模式切换为:周期性上报");
        }
    }

    @Override
    public void openMode(boolean isOpen) {
        mIsOpen = isOpen;
    }

    @Override
    public boolean isModeOpen() {
        return mIsOpen;
    }

    @Override
    public void doReport(Context context, ISort sort, int reportMode, int maxCount) {
        if (CustomUtil.judgeParamsNull(context, mIsOpen, "PeriodicityMode", modeType(), reportMode)) {
            return;
        }

        // Unlike the other modes, this log line is written whether or not debug is on.
        LogUtil.d("bigdata start report service");

        Intent intent = new Intent(ContextUtils.getContext(), ReportIntentService.class);
        intent.putExtra("reportMode", 1);
        ReportIntentService.safeStartService(ContextUtils.getContext(), intent);
    }


    private void init(long modeValue) {
        this.modeValue = modeValue;
        saveConfig();
    }

    /**
     * Converts through the string form, e.g. the Integer 60000 becomes "60000" and then 60000L;
     * null or unparsable input gives 0L.
     */
    private long getLong(Object arg) {
        long result;
        try {
            String s = "0";
            if (arg != null) {
                s = arg + "";
            }
            result = Long.parseLong(s);
        } catch (Exception e) {
            result = 0L;
        }
        return result;
    }

    /**
     * Writes the period to ReportCondition; modeValue itself is not read anywhere else in this
     * class.
     */
    private void saveConfig() {
        ReportCondition.setReportPeriodicity(modeValue);
    }


    @Override
    public int modeType() {
        return 1;
    }
}
