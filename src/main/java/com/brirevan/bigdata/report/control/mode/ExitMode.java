/*
 * Report mode number 5, which does no scheduling: initMode only logs. Once the shared parameter
 * check passes, doReport starts ReportIntentService with reportMode 5. The sort and maxCount
 * arguments are not forwarded to the service.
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
 * 退出模式的上报方式
 */
public class ExitMode implements IReportMode {

    private static final String TAG = ExitMode.class.getName();

    /**
     * Starts closed; ReportController.doReport opens it before calling doReport, and the open
     * state is passed to CustomUtil.judgeParamsNull.
     */
    private boolean mIsOpen=false;

    @Override
    public void openMode(boolean isOpen) {
        mIsOpen=isOpen;
    }

    @Override
    public boolean isModeOpen() {
        return mIsOpen;
    }

    @Override
    public void initMode(Context context, IReportModeConfig config) {
        if (Constants.isDebug) {
            LogUtil.d(TAG, "当前上报模式切换为:app退出上报");
        }
    }


    @Override
    public void doReport(Context context, ISort sort, int reportMode, int maxCount) {
        if(CustomUtil.judgeParamsNull(context,mIsOpen,"ExitMode",modeType(),reportMode)){
            return;
        }
        if (Constants.isDebug) {
            LogUtil.d(TAG, "执行退出上传");
        }

        // The intent is built from the application context held by ContextUtils, not from the
        // context argument.
        Intent intent = new Intent(ContextUtils.getContext(),
                ReportIntentService.class);
        intent.putExtra("reportMode",5);
        ReportIntentService.safeStartService(ContextUtils.getContext(),intent);
    }

    @Override
    public int modeType() {
        return 5;
    }
}
