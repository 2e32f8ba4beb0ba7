/*
 * Arms an exact wakeup alarm on the elapsed-realtime clock that broadcasts ACTION_RECONNECT within
 * this app's package. Each instance uses its own hash code as the PendingIntent request code, so
 * setAlarm and cancelAlarm act on the same alarm. The trigger time passed to setAlarm is kept so
 * getRemainingMillis can report the time left.
 */
package com.brirevan.im.core.push.reconnect;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.log.LogUtil;

/**
 * 根据计算好的时间进行重连,精确闹铃
 */
public class ReconnectAlarm {

    public static final String ACTION_RECONNECT = "com.brirevan.im.core.push.reconnect.ReconnectAlarm.reconnect";

    private static final String TAG = LogTag.tag("ReconnectAlarm");

    private final PendingIntent pendingIntent;

    private final int requestCode = hashCode();

    private Context context;

    /**
     * Stays 0 until setAlarm runs and is not cleared by cancelAlarm, so getRemainingMillis keeps
     * counting from the last trigger.
     */
    private volatile long triggerAtMillis;   // cached value

    public ReconnectAlarm(Context context) {
        this.context = context;
        pendingIntent = buildPendingIntent(context, requestCode);
    }

    /**
     * 取消PI
     */
    public void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        LogUtil.i(TAG, "cancel connectAlarmSet.");
    }

    /**
     * 获取闹钟的剩余时间
     *
     * @return 闹钟剩余时间(单位：毫秒)
     */
    public long getRemainingMillis() {
        // Negative once the trigger has passed, or before any setAlarm call.
        return triggerAtMillis - SystemClock.elapsedRealtime();
    }

    /**
     * 开启PI
     */
    @TargetApi(19)
    public void setAlarm(long triggerAtMillis) {
        // triggerAtMillis is an absolute elapsedRealtime value, not a delay; for example,
        // elapsedRealtime() + 5000 fires five seconds from now.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = buildPendingIntent(context, requestCode);
        // From API 19 a plain set may be deferred and batched, so setExact is used to keep the
        // trigger time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pi);
        } else {
            alarmManager.set(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pi);
        }
        this.triggerAtMillis = triggerAtMillis;
        LogUtil.i(TAG, "connectAlarmSet triggerAtMillis = " + triggerAtMillis);
    }

    private static PendingIntent buildPendingIntent(Context context, int requestCode) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction(ACTION_RECONNECT);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
