package com.brirevan.im.core.common.alarm;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 基于 AlarmManager 的定时器：每个任务号同时只有一个待执行的定时，设置新的会取消旧的
 */
public class AlarmScheduler {

    private static final String TAG = LogTag.tag("AlarmScheduler");

    private final AlarmManager alarmManager;
    private final Handler handler;
    private final Map<Integer, AlarmManager.OnAlarmListener> listeners = new HashMap<>();
    private final Map<Integer, Long> periods = new HashMap<>();
    private int mode;

    public AlarmScheduler(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        HandlerThread thread = new HandlerThread("im-alarm");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * 平台：1 手机，8 手表
     */
    public synchronized void setMode(int mode) {
        this.mode = mode;
    }

    public synchronized int getMode() {
        return mode;
    }

    /**
     * period 毫秒后执行 task；同一任务号的上一个定时被取消
     */
    public synchronized void schedule(long period, final int id, final AlarmTask task) {
        cancel(id);
        AlarmManager.OnAlarmListener listener = new AlarmManager.OnAlarmListener() {
            @Override
            public void onAlarm() {
                synchronized (AlarmScheduler.this) {
                    listeners.remove(id);
                }
                task.execute();
            }
        };
        listeners.put(id, listener);
        periods.put(id, period);
        LogUtil.d(TAG, "schedule task " + id + " in " + period + "ms");
        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + period,
                TAG + id, listener, handler);
    }

    public synchronized void cancel(int id) {
        AlarmManager.OnAlarmListener listener = listeners.remove(id);
        if (listener != null) {
            alarmManager.cancel(listener);
        }
    }

    /**
     * 任务号最近一次设置的间隔，没有则为 0
     */
    public synchronized long getPeriod(int id) {
        Long period = periods.get(id);
        return period == null ? 0 : period;
    }
}
