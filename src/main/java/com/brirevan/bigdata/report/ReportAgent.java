/*
 * Static entry points for the reporting module; each forwards to the ReportController singleton.
 * notifyReport clears the stop flag and cancelReport sets it. The controller's doReport refuses to
 * run while that flag is set, so a cancel holds until the next notifyReport. Each reporting call
 * first returns without action when ContextUtils reports no context.
 */
package com.brirevan.bigdata.report;

import com.brirevan.bigdata.common.constants.Constants;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.bigdata.report.upload.UploadCollector;
import com.brirevan.bigdata.report.util.ReportCondition;
import com.brirevan.log.LogUtil;

/**
 * 上报相关功能代理
 */
public class ReportAgent {


    private static final String TAG = "ReportAgent";
    
    /**
     * 通知立即上传DA数据
     * 上传数量为最大上传数量
     * @param reportMode 上传类型
     */
    public static void notifyReport(int reportMode) {
        // Delegates with the upload limit taken from ReportCondition.getMaxUploadCount().
        notifyReport(reportMode, ReportCondition.getMaxUploadCount());
    }

    /**
     * 通知立即上传DA数据
     * @param reportMode 上传类型
     * @param limitCount 上传数量
     */
    public static void notifyReport(int reportMode, int limitCount) {
        if (ContextUtils.isEmpty()) {
            if (Constants.isDebug) {
                LogUtil.d(TAG, "上下文为空");
            }
            return;
        }
        //重置为false
        ReportController.getInstance().setStopReport(false);
        // Runs after the stop flag has been cleared, so an earlier cancelReport no longer blocks
        // this request; the master switch flag is left as it is and can still block it.
        doReport(reportMode, limitCount);
    }


    /**
     *
     * 取消上报任务
     */
    public static void cancelReport(String msg) {
        LogUtil.w("bigdata cancel report,reason:"+msg);
        // 记录上报被停止
        UploadCollector.recordWhenUploadStopped(msg,ReportCondition.getReportModeType());
        // Only sets the flag; it takes effect at the next ReportController.doReport call, which
        // returns early while the flag is true.
        ReportController.getInstance().setStopReport(true);
    }

    /**
     * void
     * 手表主开关控制是否允许DA上报，true-不允许上报；false-允许上报
     * @param isStopReport 是否停止上传
     */
    public static void masterSwitchToControlReport(boolean isStopReport) {
        // Kept apart from the flag that notifyReport clears, so while this is true
        // ReportController.doReport is blocked even after notifyReport.
        ReportController.getInstance().setMasterSwitchStopReport(isStopReport);
    }

    /**
     * 是否停止DA上报
     * @return false：不停止 允许上报
     *         true:  停止上报
     */
    public static boolean isStopReport() {
        return ReportController.getInstance().isStopReport();
    }

    /**
     * 根据reportMode上报
     * @param reportMode 上传类型
     * @param uploadCount 上传数量
     */
    public static void doReport(int reportMode, int uploadCount) {
        if (ContextUtils.isEmpty()) {
            if (Constants.isDebug) {
                LogUtil.d(TAG, "上下文为空");
            }
            return;
        }
        ReportController.getInstance().doReport(reportMode, uploadCount);
    }

    /**
     * 实时上报
     */
    public static void doReportRealTime() {
        if (ContextUtils.isEmpty()) {
            if (Constants.isDebug) {
                LogUtil.d(TAG, "上下文为空");
            }
            return;
        }
        ReportController.getInstance().doReportRealTime();
    }

    private ReportAgent() {
        super();
    }


}
