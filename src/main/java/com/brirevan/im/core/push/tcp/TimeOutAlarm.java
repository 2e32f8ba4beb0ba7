/*
 * Schedules per-request timeouts with AlarmManager and delivers them through a broadcast receiver
 * registered at construction. startTimeOut records a TimeOutTag and schedules a wakeup alarm whose
 * PendingIntent carries the callback's hashCode. When that broadcast arrives, the receiver finds
 * the tag with the same hash and calls onTimeOut on its callback. cancelTimeOut removes the tag
 * and cancels the alarm rebuilt from the same hash. The hash is both the PendingIntent request
 * code and the lookup key, so two callbacks with equal hashCodes share one alarm and resolve to
 * the first matching tag.
 */
package com.brirevan.im.core.push.tcp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.log.LogUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public class TimeOutAlarm {

    public static final String ACTION_TIME_OUT = "com.brirevan.im.core.push.task.TimeOutAlarm.TIME_OUT";

    public static final String EXTRA_HASH_CODE = "com.brirevan.im.core.push.task.TimeOutAlarm.HASH_CODE";

    private final static String logTag = LogTag.tag("TimeOutAlarm");

    private AlarmManager alarmManager;
    private Context context;

    /**
     * A copy-on-write list lets the receiver iterate on the main thread without taking the lock
     * held by startTimeOut and cancelTimeOut.
     */
    private CopyOnWriteArrayList<TimeOutTag> tags;

    public TimeOutAlarm(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        new TimeOutReceiver().register(this.context);
        tags = new CopyOnWriteArrayList<>();
    }

    class TimeOutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                LogUtil.e(logTag, "intent is null");
                return;
            }

            if (ACTION_TIME_OUT.equals(intent.getAction())) {
                // -1 marks a missing extra, so a callback whose hashCode happens to be -1 is never
                // found.
                int hashCode = intent.getIntExtra(EXTRA_HASH_CODE, -1);
                if (hashCode != -1) {
                    TimeOutTag tag = findTag(hashCode);
                    if (tag == null) {
                        LogUtil.w(logTag, "receive time out alarm tag is null");
                    }else {
                        LogUtil.i(logTag, "receive time out alarm tag = " + tag);
                        // Firing does not remove the tag. It stays in tags until cancelTimeOut is
                        // called for it.
                        tag.getCallback().onTimeOut();
                    }
                }
            }


        }

        public void register(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_TIME_OUT);
            context.registerReceiver(this, filter);
        }
    }

    /**
     * The callback must not be null, because its hashCode is read to build the alarm intent and
     * later to match the broadcast.
     */
    public synchronized TimeOutTag startTimeOut(int rId, long timeout, @NonNull TimeOutCallback callback) {
        TimeOutTag tag = new TimeOutTag();
        tag.setRequestId(rId);
        tag.setTimeout(timeout);
        tag.setCallback(callback);
        tags.add(tag);
        LogUtil.i(logTag,"await apply tag = " +tag);
        scheduleAlarm(timeout, createAlarmIntent(context,tag));
        return tag;
    }

    public synchronized void cancelTimeOut(TimeOutTag tag) {
        LogUtil.i(logTag,"signal tag = " +tag);
        tags.remove(tag);
        // Cancelling works because createAlarmIntent rebuilds an equal intent with the same
        // request code, which matches the scheduled PendingIntent.
        cancelAlarm(createAlarmIntent(context,tag));
    }

    private void scheduleAlarm(long timeout,PendingIntent pendingIntent) {
        // The trigger time is measured from boot and includes deep sleep. For example, a 10000 ms
        // timeout requested at elapsed 5000 fires at 15000, and WAKEUP wakes the device for it.
        long triggerTime = SystemClock.elapsedRealtime();
        triggerTime+=timeout;

        // setExact is used on API levels above KITKAT, and plain set on older ones.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pendingIntent);
        }else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pendingIntent);
        }
    }

    private void cancelAlarm(PendingIntent pendingIntent) {
        alarmManager.cancel(pendingIntent);
    }

    private PendingIntent createAlarmIntent(Context context,TimeOutTag tag) {
        Intent intent = new Intent();
        // Setting the package limits the broadcast to this app's receiver.
        intent.setPackage(context.getPackageName());
        intent.setAction(ACTION_TIME_OUT);
        intent.putExtra(EXTRA_HASH_CODE,tag.getCallback().hashCode());
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same request code and
        // replaces its extras.
        return PendingIntent.getBroadcast(context,tag.getCallback().hashCode(),intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Linear scan that returns the first tag whose callback hash matches, or null if none does.
     */
    private TimeOutTag findTag(int hash) {
        for (TimeOutTag tag : tags) {
            if (tag.getCallback().hashCode() == hash) {
                return tag;
            }
        }
        return null;
    }

    public static class TimeOutTag {
        private int requestId;
        private long timeout;
        private TimeOutCallback callback;

        public int getRequestId() {
            return requestId;
        }

        public void setRequestId(int requestId) {
            this.requestId = requestId;
        }

        public long getTimeout() {
            return timeout;
        }

        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        public TimeOutCallback getCallback() {
            return callback;
        }

        public void setCallback(TimeOutCallback callback) {
            this.callback = callback;
        }

        @Override
        public String toString() {
            return "Tag{" +
                    "rId=" + requestId +
                    ", timeout=" + timeout +
                    ", timeOutCallback=" + callback +
                    '}';
        }
    }

    public interface TimeOutCallback {
        void onTimeOut();
    }

}
