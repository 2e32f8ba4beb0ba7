/*
 * Base for the per-type timers: it keeps the task waiting to fire, the schedule type and the
 * callback to report firing to. Subclasses override setWaitSchedulerTask to start their timer and
 * cancel to stop it, and SchedulerManager reads the waiting task back to compute the remaining
 * time.
 */
package com.brirevan.im.core.common.scheduler;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.log.LogUtil;

/**
 * [基础定时器]
 */
class BaseTimerScheduler {
    
    private static final String TAG = LogTag.tag("BaseTimerScheduler");
    
    /**
     * 等待调度任务
     */
    volatile BaseSchedulerTask waitSchedulerTask;
    /**
     * 定时任务类型
     */
    protected int scheduleType;
    /**
     * 任务回调
     */
    protected SchedulerManager.SchedulerCallback schedulerCallback;;
    
    protected BaseTimerScheduler(int scheduleType, SchedulerManager.SchedulerCallback callback) {
        this.scheduleType = scheduleType;
        this.schedulerCallback = callback;
    }
    
    /**
     * [设置等待调度任务]
     * <p>
     * 
     */
    public boolean setWaitSchedulerTask(BaseSchedulerTask schedulerTask) {
        // A null task returns false and keeps any previous waiting task.
        if (schedulerTask == null) {
            LogUtil.e(TAG, "scheduler task is null.");
            return false;
        }
        this.waitSchedulerTask = schedulerTask;
        return true;
    }
    
    /**
     * [调动任务完成处理]
     * <p>
     */
    void onHeartbeatDone() {
        LogUtil.d(TAG, "heartbeat task scheduler done ," + "waitSchedulerTask: " + waitSchedulerTask);
    }
    
    /**
     * [清除调度]
     * <p>
     */
    void cancel() {
    }
    
    BaseSchedulerTask getWaitSchedulerTask() {
        return waitSchedulerTask;
    }
    
}
