/*
 * Fires a schedule type's callback after a delay on its own HandlerThread, which starts at
 * construction. setWaitSchedulerTask stores the task and posts one delayed message; handleMessage
 * then calls the callback with this type and logs through onHeartbeatDone; cancel drops pending
 * messages.
 */
package com.brirevan.im.core.common.scheduler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.log.LogUtil;

/**
 * [基於Handler實現]
 */
class HandlerScheduler extends BaseTimerScheduler {
    private static final String TAG = LogTag.tag("HandlerScheduler");
    
    private static final int MSG_HEARTBEAT = 1;
    private Handler handler;
    
    HandlerScheduler(int scheduleType, SchedulerManager.SchedulerCallback callback) {
        super(scheduleType, callback);
        initHandler();
    }
    
    /**
     * [初始化Handler]
     * <p>
     * 啟動HandlerThread,屬於內部實現,不需要外部調用註冊監聽接收事件
     */
    private void initHandler() {
        HandlerThread thread = new HandlerThread("timer-scheduler-thread");
        thread.start();
        // Bound to the new thread's Looper, so handleMessage runs there, not on the caller's
        // thread.
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                //接受Message処理
                //處理定時任務
                LogUtil.i(TAG, "receive heartbeat handler");
                if (schedulerCallback != null) {
                    schedulerCallback.onSchedule(scheduleType);
                } else {
                    LogUtil.w(TAG, "schedulerCallback is null");
                }
                onHeartbeatDone();
            }
        };
    }
    
    /**
     * [设置等待调度任务]
     * <p>
     * 
     */
    @Override
    public boolean setWaitSchedulerTask(BaseSchedulerTask schedulerTask) {
        super.setWaitSchedulerTask(schedulerTask);
        try {
            // The delay is the task's delayTime in ms, counted on the Handler's uptime clock,
            // which stops during deep sleep, unlike the elapsedRealtime used for setTime.
            // Exceptions are only logged and true is returned regardless.
            handler.sendMessageDelayed(handler.obtainMessage(MSG_HEARTBEAT), waitSchedulerTask.getDelayTime());
        } catch (Exception e) {
            LogUtil.e(TAG, "handler scheduler error: " + e);
        }
        return true;
    }
    
    /**
     * [取消調度]
     */
    @Override
    public void cancel() {
        // With no waiting task this returns early; otherwise every pending heartbeat message on
        // this handler is removed.
        if (waitSchedulerTask == null) {
            LogUtil.d(TAG, "scheduleTask is null");
            return;
        }
        handler.removeMessages(MSG_HEARTBEAT);
        super.cancel();
    }
}
