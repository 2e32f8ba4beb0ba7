/*
 * Shared base for collector monitors: keeps the Application from init plus a worker handler,
 * thread and thread id that subclasses fill in, and an isStarted flag subclasses can check so
 * start runs once.
 */
package com.brirevan.snmonitor.collector.monitor;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.CallSuper;

import com.brirevan.snmonitor.collector.IMonitor;

/**
 * 采集模块基类，主要是一些公共字段的抽离
 */

public abstract class AbsMonitor implements IMonitor {

    /**
     * Stays -1 until a subclass assigns its worker thread id.
     */
    protected int workThreadId = -1;
    protected Handler handler;
    protected HandlerThread thread;
    protected volatile boolean isStarted = false;
    private Application application;

    /**
     * Subclass overrides must call super, or getApplication returns null.
     */
    @CallSuper
    @Override
    public void init(Application application) {
        this.application = application;
    }

    public abstract void start();

    public abstract void stop();

    public Application getApplication() {
        return application;
    }

    public int getWorkThreadId() {
        return workThreadId;
    }

    public Handler getHandler() {
        return handler;
    }
}
