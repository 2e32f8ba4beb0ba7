/*
 * Report mode number 6, used at app launch. initMode ignores its config and only logs. doReport
 * starts ReportIntentService with reportMode 6 once CustomUtil.judgeParamsNull, given the open
 * flag, the mode number and the requested mode, lets it through.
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
 * APP 启动状态下的上传方式
 */
public class LaunchMode implements IReportMode {


    /**
     * 标签
     */
    private static final String TAG = LaunchMode.class.getName();


    /**
     * False until openMode(true); ReportController.doReport opens the mode just before calling
     * doReport.
     */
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
    public void initMode(Context context, IReportModeConfig config) {
        if (Constants.isDebug) {
            LogUtil.d(TAG, "当前上报模式切换为:app启动上报");
        }
    }

    @Override
    public void doReport(Context context, ISort sort, int reportMode, int maxCount) {
        if (CustomUtil.judgeParamsNull(context, mIsOpen, "LaunchMode", modeType(), reportMode)) {
            return;
        }

        if (Constants.isDebug) {
            LogUtil.d(TAG, "执行启动上传");
        }
        // Only the mode number goes into the intent; the sort and maxCount arguments are not used.
        Intent intent = new Intent(ContextUtils.getContext(),ReportIntentService.class);
        intent.putExtra("reportMode",6);
        ReportIntentService.safeStartService(ContextUtils.getContext(), intent);
    }

    @Override
    public int modeType() {
        return 6;
    }


}
