/*
 * Report mode number 2. initMode only logs. When CustomUtil.judgeParamsNull returns false,
 * doReport starts ReportIntentService with reportMode 2 and forwards neither sort nor maxCount.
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
 * 推送方式的上报
 */
public class PushMode implements IReportMode {

    /**
     * 标签
     */
    private static final String TAG = PushMode.class.getName();

    /**
     * Closed by default; ReportController.doReport calls openMode(true) right before doReport, and
     * the flag is passed to CustomUtil.judgeParamsNull.
     */
    private boolean mIsOpen=false;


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
            LogUtil.d(TAG, "当前上报模式切换为:推送上报");
        }
    }

    @Override
    public void doReport(Context context, ISort sort, int reportMode, int maxCount) {
        if(CustomUtil.judgeParamsNull(context,mIsOpen,"PushMode",modeType(),reportMode)){
            return;
        }

        if (Constants.isDebug) {
            LogUtil.d(TAG, "执行推送上传");
        }

        // The service receives only the mode number; the context argument is used only in the
        // check above.
        Intent intent = new Intent(ContextUtils.getContext(),ReportIntentService.class);
        intent.putExtra("reportMode",2);
        ReportIntentService.safeStartService(ContextUtils.getContext(),intent);
    }

    @Override
    public int modeType() {
        // Matches the reportMode extra sent in doReport.
        return 2;
    }
}
