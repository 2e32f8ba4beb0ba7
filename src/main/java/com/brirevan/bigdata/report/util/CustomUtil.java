package com.brirevan.bigdata.report.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brirevan.bigdata.report.config.ConfigAgent;
import com.brirevan.bigdata.report.config.ReportConfig;
import com.brirevan.log.LogUtil;

/**
 * 上报模式的公共检查
 */
public class CustomUtil {

    private static final String TAG = "CustomUtil";

    private CustomUtil() {
    }

    /**
     * 返回 true 表示不能上报：没有上下文、模式未打开、模式与请求的上报类型不符、没有网络，
     * 或只允许 wifi 上报而当前不是 wifi
     */
    public static boolean judgeParamsNull(Context context, boolean isOpen, String modeName, int modeType, int reportMode) {
        if (context == null) {
            LogUtil.w(TAG, modeName + ": context is null");
            return true;
        }
        if (!isOpen) {
            LogUtil.w(TAG, modeName + ": mode is not open");
            return true;
        }
        if (modeType != reportMode) {
            LogUtil.w(TAG, modeName + ": mode type " + modeType + " does not match report mode " + reportMode);
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            LogUtil.w(TAG, modeName + ": no network");
            return true;
        }
        ReportConfig config = ConfigAgent.getReportConfig();
        if (config.isOnlyWifi && info.getType() != ConnectivityManager.TYPE_WIFI) {
            LogUtil.w(TAG, modeName + ": only wifi allowed");
            return true;
        }
        return false;
    }
}
