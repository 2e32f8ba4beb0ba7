/*
 * Provides a no-op SchedulerAction; SchedulerManager.schedule takes this class, so callers
 * subclass it and override execute.
 */
package com.brirevan.im.core.common.scheduler;

import com.brirevan.im.core.common.LogTag;

/**
 * [调度执行空实现]
 */
public class BaseSchedulerAction implements SchedulerAction {
    private static final String TAG = LogTag.tag("BaseSchedulerAction");
    
    public BaseSchedulerAction() {
    }
    
    @Override
    public void execute() {
    }
}
