/*
 * Builds one intent that is limited to this app's package and carries the PushMessage under the
 * "data" extra. It resolves the manifest receivers for that intent through PackageManager and
 * keeps only those in this package. Each receiver is then either reached by a single sendBroadcast
 * or created by reflection and called on AsyncExecutor. transferMessage catches every exception,
 * so a failed lookup or instantiation is only logged and the caller never sees it.
 */
package com.brirevan.im.core.common.response;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.utils.AsyncExecutor;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers a sync response to this app's own receivers of "com.brirevan.im.core.sync_response". A
 * receiver in the current process gets a direct callback; otherwise a broadcast is sent.
 */
public class MessageTransfer {

    static final String tag = LogTag.tag("MessageTransfer");

    /**
     * The "finish transfer" log is written even when dispatch threw or found no receiver, so it
     * does not prove that anything was delivered.
     */
    public static void transferMessage(Context context, PushMessage data) {
        Intent intent = new Intent();
        // 设置包，隐式intent发送广播时，只有指定包内注册了接收者，才能收到广播
        intent.setPackage(context.getPackageName());
        intent.setAction("com.brirevan.im.core.sync_response");
        intent.putExtra("data", data);

        LogUtil.i(tag, "start transfer data:" + data);
        try {
            dispatchToReceivers(context, intent);
        } catch (Exception e) {
            LogUtil.e(tag, e);
        }
        LogUtil.i(tag, "finish transfer data,action:" + intent.getAction());
    }

    private static void dispatchToReceivers(final Context context, final Intent intent) throws Exception {
        final PackageManager pm = context.getPackageManager();
        // Only receivers declared so that the package manager can resolve them for this intent are
        // returned; GET_INTENT_FILTERS also fills in their filter info.
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, PackageManager.GET_INTENT_FILTERS);
        LogUtil.i(tag, "List<ResolveInfo>:" + receivers);

        List<ActivityInfo> activityInfoList = new ArrayList<>();
        for (ResolveInfo receiver : receivers) {
            final ActivityInfo activityInfo = receiver.activityInfo;
            // The intent is already package-scoped, and this check drops any resolved entry from
            // another package or one without activityInfo.
            if (activityInfo != null && activityInfo.packageName.equals(context.getPackageName())) {
                activityInfoList.add(activityInfo);
            }
        }
        if (activityInfoList.isEmpty()) { // 未找到目标接收者
            LogUtil.e(tag, "no find the target receiver cause message transfer failed");
            return;
        }

        for (final ActivityInfo activityInfo : activityInfoList) {
            // A receiver whose processName differs from the package name counts as being in
            // another process. The package name is the default process name when no
            // android:process is set.
            if (!context.getPackageName().equals(activityInfo.processName)) { // 若receiver不在同一个进程，直接发送广播
                LogUtil.i(tag, activityInfo.name + " is on " + activityInfo.processName
                        + " process,but current process is:" + context.getPackageName());
                // One broadcast reaches every matching receiver, so the loop returns right after
                // sending it. Receivers later in the list are not called back directly.
                context.sendBroadcast(intent);
                LogUtil.d(tag, "transfer message by broadcast successfully");
                return;
            } else { // 若在同一个进程直接回调广播接收者
                // Reflection needs the receiver class to have an accessible no-argument
                // constructor. A fresh instance is built for each delivery, so no state carries
                // over between calls.
                final BroadcastReceiver broadcastReceiver = (BroadcastReceiver) Class.forName(activityInfo.name)
                        .newInstance();
                // onReceive runs on AsyncExecutor rather than on the caller's thread, so the
                // success log below only means the task was queued.
                AsyncExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        broadcastReceiver.onReceive(context, intent);
                    }
                });
                LogUtil.d(tag, "transfer message by callback successfully");
            }
        }
    }

}
