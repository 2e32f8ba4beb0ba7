/*
 * Uploads collected behavior data when a broadcast arrives. onReceive ignores any intent whose
 * action is not ACTION_REPORT_BIG_DATA, then hands the upload to IOMonitorManager as a task
 * instead of running it inline in the receiver.
 */
package com.drabeza.watch.teacher.component.receiver.bigdata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.bigdata.collector.BehaviorCollector;
import com.brirevan.log.LogUtil;
import com.brirevan.snmonitor.collector.monitor.thread.monitorimpl.IOMonitorManager;

/**
 * 用于上报大数据
 */
public class BigDataReportReceiver extends BroadcastReceiver {
    private static final String TAG = "BigDataReportReceiver";

    //接收发送任务广播的aciton
    public static final String ACTION_REPORT_BIG_DATA = "com.brirevan.watch.receiver.bigdata.report";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(TAG, "执行上报大数据广播");
        String action = intent.getAction();
        // The constant is the receiver of equals, so an intent with a null action fails the test
        // and returns instead of throwing.
        if (!ACTION_REPORT_BIG_DATA.equals(action)) {
            return;
        }
        //本地日志上报
        IOMonitorManager.getInstance().executeTaskOnIOThread(new Runnable() {
            @Override
            public void run() {
                BehaviorCollector.getInstance().realTime2Upload();
            }
        }, -40);
    }

}
