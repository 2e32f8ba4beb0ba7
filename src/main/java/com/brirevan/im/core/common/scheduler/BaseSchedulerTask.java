/*
 * Holds one scheduled run: when it was set, how long after that it fires, and whether it already
 * ran, so the schedulers sharing it run the action at most once.
 */
package com.brirevan.im.core.common.scheduler;

/**
 * [基础任务]
 * <p>
 */
class BaseSchedulerTask {
    /**
     * 设置时间(系统启动时间的毫秒数)
     */
    private long setTime;
    
    /**
     * 任务执行时间(延迟)
     */
    private long delayTime;
    
    /**
     * 是否被执行
     */
    private boolean executed;
    
    public BaseSchedulerTask() {
    }
    
    long getSetTime() {
        return setTime;
    }
    
    void setSetTime(long setTime) {
        this.setTime = setTime;
    }
    
    long getDelayTime() {
        return delayTime;
    }
    
    void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }
    
    boolean isExecuted() {
        return executed;
    }
    
    void setExecuted(boolean executed) {
        this.executed = executed;
    }
    
    @Override
    public String toString() {
        // Adds hashCode so log lines can tell apart two tasks that have equal times and flag.
        return "BaseSchedulerTask{" +
                "setTime=" + setTime +
                ", delayTime=" + delayTime +
                ", isExecuted=" + executed +
                ", hashCode=" + hashCode() +
                '}';
    }
}
