/*
 * Implements the quantity-based report mode. initMode reads the first config entry as a record
 * count, falling back to 100, and hands it to ReportCondition. doReport starts ReportIntentService
 * with a per-upload maximum, but only when CustomUtil.judgeParamsNull lets the call through. The
 * flag set by openMode is one of that check's inputs, so the mode is toggled and initialised
 * before reports go out.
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
 * 定量上报模式
 */
public class QuantifyMode implements IReportMode {

    private static final String TAG = QuantifyMode.class.getName();

    /**
     * Last value set by initMode; doReport does not read it, and other code reads the value held
     * in ReportCondition.
     */
    private long modeValue;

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
        initMode(getQuantify(modeConfig.getConfig()[0]));
        if (Constants.isDebug) {
            LogUtil.d(TAG, "当前上报模式切换为:定量上报");
        }
    }

    @Override
    public int modeType() {
        return 3;
    }

    @Override
    public void doReport(Context context, ISort iSort, int reportType, int count) {
        // A true result ends the call without starting the upload service; the open flag, class
        // name, mode type and report type all go into the check.
        if (CustomUtil.judgeParamsNull(context, mIsOpen, QuantifyMode.class.getSimpleName(), modeType(), reportType)) {
            return;
        }
        LogUtil.d(TAG,"bigdata执行定量上传");
        Intent intent = new Intent(ContextUtils.getContext(), ReportIntentService.class);
        intent.putExtra("max_upload_count",count);//获取单次最大上报数量
        intent.putExtra("upload_tag","start_upload");
        ReportIntentService.safeStartService(ContextUtils.getContext(), intent);
    }

    private void initMode(long modeValue) {
        this.modeValue = modeValue;
        // Writing through on every initMode keeps ReportCondition in step with modeValue.
        saveConfig();
    }

    //  获取定量配置值
    private long getQuantify(Object quantity) {
        // Null input, or a failed parse inside the try, leaves this default of 100.
        long value = 100l;
        try {
            if (quantity != null) {
                // Any non-null value is turned into text first, so numbers and numeric strings
                // both parse: "250" gives 250, while "abc" or "12.5" throw and return 100.
                String quantifyString = "" + quantity;
                value = Long.parseLong(quantifyString);//定量上报
            }
        } catch (Exception e) {
            return value;
        }

        return value;
    }

    // 保存定量配置
    private void saveConfig() {
        ReportCondition.setReportQuantity(modeValue);

    }

}
