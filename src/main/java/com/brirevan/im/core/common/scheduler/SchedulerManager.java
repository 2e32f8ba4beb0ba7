/*
 * Runs one pending delayed action per schedule type, for two fixed types. Each type has a
 * SchedulerBean that pairs an alarm scheduler and a handler scheduler with the current task and
 * action. schedule replaces the bean's task and hands it to the alarm scheduler, and also to the
 * handler scheduler when mode is 1. Both schedulers report through one shared callback, which runs
 * the action once per task and then cancels the type.
 */
package com.brirevan.im.core.common.scheduler;

import android.content.Context;
import android.os.SystemClock;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.log.LogUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * [调度管理者]
 */
public class SchedulerManager {
    private static final String TAG = LogTag.tag("SchedulerManager");
    
    /**
     *  调度模式, 为 1 时在 Alarm 调度之外同时采用 Handler 调度
     */
    private static int mode = 0;
    
    /**
     * Receives the schedule type of a fired scheduler; both schedulers of every type share one
     * instance, built in the constructor.
     */
    public interface SchedulerCallback {
        void onSchedule(int schedulerType);
    }
    
    public interface ScheduleType {
        int SCHEDULE_TYPE_FIRST =  100;
        int SCHEDULE_TYPE_SECOND = 101;
    }
    
    /**
     * Keyed by schedule type and filled only in the constructor, so any other type finds no bean
     * and is logged and ignored.
     */
    private ConcurrentHashMap<Integer, SchedulerBean> schedulerBeans = new ConcurrentHashMap<>();
    
    public SchedulerManager(Context context) {
        // Each bean gets its own HandlerScheduler, so this constructor starts two HandlerThreads.
        SchedulerCallback callback = createSchedulerAction();
        
        schedulerBeans.put(ScheduleType.SCHEDULE_TYPE_FIRST, createSchedulerBean(context, ScheduleType.SCHEDULE_TYPE_FIRST, callback));
        schedulerBeans.put(ScheduleType.SCHEDULE_TYPE_SECOND, createSchedulerBean(context, ScheduleType.SCHEDULE_TYPE_SECOND, callback));
    }
    
    private SchedulerBean createSchedulerBean(Context context, int schedulerType, SchedulerCallback callback) {
        BaseTimerScheduler alarmScheduler = new AlarmScheduler(context, schedulerType, callback);
        BaseTimerScheduler handlerScheduler = new HandlerScheduler(schedulerType, callback);
        return new SchedulerBean(alarmScheduler, handlerScheduler);
    }
    
    private SchedulerCallback createSchedulerAction() {
        return new SchedulerCallback() {
            @Override public void onSchedule(int scheduleType) {
                // Locks the manager, the same lock schedule and cancel take, so triggers from the
                // alarm and handler of any type run one at a time.
                synchronized (SchedulerManager.this) {
                    SchedulerBean schedulerBean = schedulerBeans.get(scheduleType);
                    
                    if (schedulerBean == null) {
                        LogUtil.e(TAG, "onSchedule schedulerBean is null,scheduleType = " + scheduleType);
                        return;
                    }
                    
                    if (schedulerBean.getSchedulerAction() == null) {
                        LogUtil.d(TAG, "onSchedule schedulerAction is null");
                        return;
                    }
    
                    // Both schedulers of a type hold the same task object, so whichever fires
                    // first marks it executed, and a later trigger for that same task returns here
                    // instead of running the action twice.
                    if (schedulerBean.getSchedulerTask() != null && schedulerBean.getSchedulerTask().isExecuted()) {
                        LogUtil.d(TAG, "onSchedule current heartbeat event is deal: " + schedulerBean.getSchedulerTask());
                        return;
                    }
    
                    if (schedulerBean.getSchedulerTask() != null) {
                        schedulerBean.getSchedulerTask().setExecuted(true);
                    }
    
                    LogUtil.i(TAG, "onSchedule scheduler action:" + schedulerBean.getSchedulerTask());
    
                    BaseSchedulerTask executedTask = schedulerBean.getSchedulerTask();
                    try {
                        // Exceptions from the action are logged so that the cleanup check below
                        // still runs.
                        schedulerBean.getSchedulerAction().execute();
                    } catch (Exception e) {
                        LogUtil.e(TAG, "onSchedule alarm receive error: " + e);
                    }
                    // Clears both schedulers and the bean, including a still pending handler
                    // message in mode 1, unless the action has scheduled a new task.
                    if (schedulerBean.getSchedulerTask() == executedTask) {
                        cancel(scheduleType);
                    }
                }
            }
        };
    }
    
    /**
     * mode is static, so this changes every manager instance and takes effect at the next schedule
     * or cancel; cancel only clears the handler scheduler while mode is 1.
     */
    public void setMode(int schedulerMode) {
        mode = schedulerMode;
    }
    
    /**
     * [计算当前调度时间距离到达触发时间的剩余毫秒数]
     * <p>
     * @param scheduleType 调度任务类型
     * @return 剩余毫秒数
     */
    public long getCurrentPeriodTime(int scheduleType) {
        SchedulerBean schedulerBean = schedulerBeans.get(scheduleType);
    
        if (schedulerBean == null) {
            LogUtil.e(TAG, "schedulerCurrentPeriodTime schedulerBean is null,scheduleType = " + scheduleType);
            return -1;
        }
    
        // Reads the alarm scheduler's waiting task, which schedule always sets, whatever the mode.
        BaseSchedulerTask getWaitSchedulerTask = schedulerBean.getAlarmScheduler().getWaitSchedulerTask();
        if (getWaitSchedulerTask == null) {
            return -1;
        }
        // Example: a task set at 10000 ms since boot with a 5000 ms delay, read at 12000, gives
        // 3000; once the task is overdue the result is negative.
        long lastScheduleTime = getWaitSchedulerTask.getSetTime() + getWaitSchedulerTask.getDelayTime();
        return lastScheduleTime - SystemClock.elapsedRealtime();
    }
    
    /**
     * [调度任务]
     * <p>
     */
    public synchronized void schedule(long delayTime, int scheduleType, BaseSchedulerAction callback) {
        SchedulerBean schedulerBean = schedulerBeans.get(scheduleType);
    
        if (schedulerBean == null) {
            LogUtil.e(TAG, "schedule schedulerBean is null,scheduleType = " + scheduleType);
            return;
        }
        // Clears any earlier task and action of this type first, so at most one is pending per
        // type.
        cancel(scheduleType);
    
        BaseSchedulerTask schedulerTask = new BaseSchedulerTask();
        // elapsedRealtime counts ms since boot including sleep, the same clock
        // getCurrentPeriodTime reads.
        schedulerTask.setSetTime(SystemClock.elapsedRealtime());
        schedulerTask.setDelayTime(delayTime);
        schedulerTask.setExecuted(false);
        LogUtil.d(TAG, "schedule schedulerTask: " + schedulerTask);
    
        schedulerBean.setSchedulerTask(schedulerTask);
        // A null callback is stored as is; the task then fires, but onSchedule returns without
        // running anything.
        schedulerBean.setSchedulerAction(callback);
    
        if (mode == 1) {
            schedulerBean.getHandlerScheduler().setWaitSchedulerTask(schedulerTask);
        }
    
        schedulerBean.getAlarmScheduler().setWaitSchedulerTask(schedulerTask);
    }
    
    /**
     * [取消調度]
     */
    public synchronized void cancel(int scheduleType) {
        SchedulerBean schedulerBean = schedulerBeans.get(scheduleType);
        if (schedulerBean == null) {
            LogUtil.e(TAG, "cancel schedulerBean is null,scheduleType = " + scheduleType);
            return;
        }
        LogUtil.d(TAG, "cancel currentSchedulerTask: " + schedulerBean.getSchedulerTask());
    
        // Handler messages are removed only in mode 1, the mode in which schedule posts them.
        if (mode == 1) {
            schedulerBean.getHandlerScheduler().cancel();
        }
    
        schedulerBean.getAlarmScheduler().cancel();
    
        // Clearing the task and action makes any trigger still arriving for the old task return at
        // the null-action check in onSchedule.
        schedulerBean.setSchedulerTask(null);
        schedulerBean.setSchedulerAction(null);
    }
    
    /**
     * [計時任務單位]
     */
    public static class SchedulerBean {
    
        /**
         * Both schedulers are fixed at construction; the task and action change with each schedule
         * and cancel, under the manager's lock.
         */
        private BaseTimerScheduler alarmScheduler;
    
        private BaseTimerScheduler handlerScheduler;
        
        private BaseSchedulerTask schedulerTask;
        
        private BaseSchedulerAction schedulerAction;
        
        public SchedulerBean(BaseTimerScheduler alarmScheduler,
                BaseTimerScheduler handlerScheduler) {
            this.alarmScheduler = alarmScheduler;
            this.handlerScheduler = handlerScheduler;
        }
    
        public BaseTimerScheduler getAlarmScheduler() {
            return alarmScheduler;
        }
    
        public BaseTimerScheduler getHandlerScheduler() {
            return handlerScheduler;
        }
    
        public BaseSchedulerTask getSchedulerTask() {
            return schedulerTask;
        }
    
        public void setSchedulerTask(BaseSchedulerTask schedulerTask) {
            this.schedulerTask = schedulerTask;
        }
    
        public BaseSchedulerAction getSchedulerAction() {
            return schedulerAction;
        }
    
        public void setSchedulerAction(BaseSchedulerAction schedulerAction) {
            this.schedulerAction = schedulerAction;
        }
    }
    
}
