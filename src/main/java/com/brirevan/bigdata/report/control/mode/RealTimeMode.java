/*
 * Implements the immediate report mode. doReport starts ReportIntentService with reportMode 4 when
 * the shared parameter check passes. Besides the flag set by openMode, a one-shot override set
 * through setIgnoreCurrentMode lets the next doReport call proceed as if the mode were open.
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
import com.brirevan.log.LogUtil;

/**
 * 实时上报模式
 */
public class RealTimeMode implements IReportMode {
    private static final String TAG = RealTimeMode.class.getName();
    /**
     * One-shot override; the next doReport reads it and clears it.
     */
    private boolean isIgnoreCurrentMode = false;

    private boolean mIsOpen = false;

    @Override
    public void openMode(boolean isOpen) {
        mIsOpen = isOpen;
    }

    @Override
    public boolean isModeOpen() {
        return mIsOpen;
    }

    @Override
    public void initMode(Context context, IReportModeConfig modeConfig) {
        if (Constants.isDebug) {
            LogUtil.d(TAG, "当前上报模式切换为:即时上报");
        }
    }

    @Override
    public int modeType() {
        return 4;
    }

    @Override
    public void doReport(Context context, ISort iSort, int reportType, int totalCount) {
        // When the override is set, the call counts as open whatever mIsOpen holds. Example: a
        // closed mode with the override set is treated as open once, then closed again.
        boolean isOpen = isIgnoreCurrentMode ? isIgnoreCurrentMode : mIsOpen;
        // Cleared before the check runs, so a call that the check rejects still uses up the
        // override.
        isIgnoreCurrentMode = false;
        if (CustomUtil.judgeParamsNull(context, isOpen, RealTimeMode.class.getSimpleName(), modeType(), reportType)) {
            return;
        }
        if (Constants.isDebug) {
            LogUtil.d(TAG, "执行即时上传");
        }
        Intent intent = new Intent(ContextUtils.getContext(), ReportIntentService.class);
        // The value 4 matches modeType().
        intent.putExtra("reportMode",4);
        ReportIntentService.safeStartService(ContextUtils.getContext(), intent);
    }

    public void setIgnoreCurrentMode(boolean isIgnoreCurrentMode) {
        this.isIgnoreCurrentMode = isIgnoreCurrentMode;
    }

}
