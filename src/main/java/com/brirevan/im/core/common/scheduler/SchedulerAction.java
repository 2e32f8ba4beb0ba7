package com.brirevan.im.core.common.scheduler;

/**
 * [定時器任務接口]
 * <p>
 */
public interface SchedulerAction {
    /**
     * 执行任务
     */
    void execute();
}
