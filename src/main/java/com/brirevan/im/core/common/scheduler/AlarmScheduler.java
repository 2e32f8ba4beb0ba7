package com.brirevan.im.core.common.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.log.LogUtil;

/**
 * [基於Alarm實現]
 */
class AlarmScheduler extends BaseTimerScheduler {
    private static final String TAG = LogTag.tag("AlarmScheduler");
    
    /**
     * Suffixed with the type in the constructor, for example type 100 gives
     * "com.brirevan.alarm.action100", so each type's receiver only sees its own alarms.
     */
    private String action = "com.brirevan.alarm.action";
    /**
     * A per-instance request code keeps each scheduler's PendingIntent distinct.
     */
    private final int requestCode = hashCode();
    private PendingIntent pendingIntent;
    private AlarmManager alarmManager;
    private Context context;
    
    AlarmScheduler(Context context, int scheduleType, SchedulerManager.SchedulerCallback callback) {
        super(scheduleType, callback);
        this.context = context;
        this.action += scheduleType;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Registered once per instance; the filter matches only this type's action.
        new AlarmReceiver().register(context);
    }
    
    /**
     * [设置等待执行的任务]
     * <p>
     * 设置新任务的时候，设置上次的任务执行者任务废弃掉
     */
    @Override
    public synchronized boolean setWaitSchedulerTask(BaseSchedulerTask schedulerTask) {
        super.setWaitSchedulerTask(schedulerTask);
        if (waitSchedulerTask == null) {
            LogUtil.d(TAG, "waitSchedulerTask is null");
            return false;
        }
        // A zero delay triggers at once on the caller's thread and sets no alarm. pendingIntent
        // therefore stays null, and a later cancel does nothing.
        if (waitSchedulerTask.getDelayTime() == 0) {
            triggerHeartbeat();
            return true;
        }
        try {
            // FLAG_UPDATE_CURRENT with the same request code yields the same PendingIntent, so a
            // new alarm replaces the previous one.
            pendingIntent = createPendingIntent(context, requestCode);
            long triggerAtTime = SystemClock.elapsedRealtime() + waitSchedulerTask.getDelayTime();
            // Above KitKat, setExact keeps the exact trigger time, where plain set() may be
            // batched. Both calls use the elapsedRealtime clock and wake the device.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "scheduler error: " + e);
            return false;
        }
        return true;
    }
    
    /**
     * [取消調度]
     */
    @Override
    public synchronized void cancel() {
        if (waitSchedulerTask == null) {
            LogUtil.w(TAG, "scheduleTask is null");
            return;
        }
        // Without a PendingIntent no alarm is pending, so waitSchedulerTask is kept.
        if (pendingIntent == null) {
            LogUtil.w(TAG, "pendingIntent is null");
            return;
        }
        alarmManager.cancel(pendingIntent);
        pendingIntent = null;
        waitSchedulerTask = null;
        super.cancel();
    }
    
    private void triggerHeartbeat() {
        if (schedulerCallback != null) {
            schedulerCallback.onSchedule(scheduleType);
        } else {
            LogUtil.w(TAG, "schedulerCallback is null");
        }
        onHeartbeatDone();
        // Sent after the callback on every alarm trigger and on a zero delay; the handler path
        // never sends it.
        sendSyncRecordBroadcast();
    }
    
    private PendingIntent createPendingIntent(Context context, int requestCode) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction(action);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }
    
    /**
     * 发送同步消息记录广播
     */
    private void sendSyncRecordBroadcast() {
        Intent intent = new Intent("com.brirevan.sync.record.trigger");
        intent.putExtra("scheduleType", scheduleType);
        context.sendBroadcast(intent);
    }
    
    class AlarmReceiver extends BroadcastReceiver {
        
        public void register(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            context.registerReceiver(this, filter);
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
            //接受Message処理
            //處理定時任務
            LogUtil.i(TAG, "receive heartbeat alarm");
            if (intent == null) {
                LogUtil.e(TAG, "intent is null");
                return;
            }
            if (!action.equals(intent.getAction())) {
                LogUtil.w(TAG, "not heartbeat alarm");
                return;
            }
            triggerHeartbeat();
        }
    }
    
}
