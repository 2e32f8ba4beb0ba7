package com.brirevan.bigdata.report.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.bigdata.report.ReportAgent;
import com.brirevan.bigdata.report.util.ReportCondition;
import com.brirevan.log.LogUtil;

/**
 * 接上电源时按当前上报模式触发一次上报
 */
public class SystemEventReceiver extends BroadcastReceiver {

    private static final String TAG = "SystemEventReceiver";

    private volatile boolean registed;

    public void regist(Context context) {
        if (registed) {
            return;
        }
        registed = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(TAG, "bigdata receive system event:" + intent.getAction());
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            UploadCollector.recordWhenUploadTrigger("power connected", ReportCondition.getReportModeType());
            ReportAgent.notifyReport(ReportCondition.getReportModeType());
        }
    }
}
