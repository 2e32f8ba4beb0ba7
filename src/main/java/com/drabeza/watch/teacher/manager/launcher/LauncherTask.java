/*
 * Base for startup jobs: a subclass supplies runTask, and callers invoke execute, which runs it on
 * the calling thread and returns the same task so it can be passed on in a chain.
 */
package com.drabeza.watch.teacher.manager.launcher;

import android.app.Activity;
import android.content.Context;

/**
 * APP 启动时，执行异步任务
 */

public abstract class LauncherTask {
    protected Context application;
    private String taskName;

    /**
     * 执行任务并返回自身
     */
    public LauncherTask execute() {
        // Runs synchronously, so the caller's thread is blocked until runTask returns.
        runTask();
        return this;
    }

    /**
     * @param activity 当前Activity
     * @param taskName 当前异步任务的tag
     */
    protected LauncherTask(Activity activity, String taskName) {
        this.taskName = taskName;
        // Only the Application context is kept, so the task holds no reference to the Activity.
        this.application = activity.getApplication();
    }

    /**
     * 执行异步任务
     */
    public abstract void runTask();

    public String getTaskName() {
        return taskName;
    }

    @Override
    public String toString() {
        return "LauncherTask{" +
                "taskName='" + taskName + '\'' +
                '}';
    }
}
