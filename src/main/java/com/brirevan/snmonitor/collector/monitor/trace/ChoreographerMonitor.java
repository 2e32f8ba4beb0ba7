package com.brirevan.snmonitor.collector.monitor.trace;

import android.app.Application;
import android.os.Looper;
import android.view.Choreographer;

import com.brirevan.snmonitor.collector.MonitorManager;
import com.brirevan.snmonitor.collector.log.MonitorLog;
import com.brirevan.snmonitor.collector.monitor.AbsMonitor;

import java.util.concurrent.TimeUnit;

/**
 * 帧监控：每个统计间隔写一行 FPS（帧数、掉帧数）；一帧掉帧数达到阈值时写主线程堆栈（STACK）。
 * 启动时同时开始监听 ANR。
 */
public class ChoreographerMonitor extends AbsMonitor implements Choreographer.FrameCallback {

    private static final long FRAME_INTERVAL_NANOS = TimeUnit.MILLISECONDS.toNanos(16);

    private final TraceConfig traceConfig;
    private long lastFrameNanos;
    private long intervalStartNanos;
    private int frameCount;
    private int droppedFrames;

    public ChoreographerMonitor(TraceConfig traceConfig) {
        this.traceConfig = traceConfig;
    }

    @Override
    public void init(Application application) {
        super.init(application);
    }

    @Override
    public void start() {
        if (isStarted || !traceConfig.traceEnable) {
            return;
        }
        isStarted = true;
        lastFrameNanos = 0;
        frameCount = 0;
        droppedFrames = 0;
        Choreographer.getInstance().postFrameCallback(this);
        AnrHandler.getInstance().init(getApplication(), new AnrFileSaveListener() {
            @Override
            public void onAnrFound(String processName, String anrInfo) {
                MonitorLog.ANR("anr", MonitorLog.getSplitString(processName, anrInfo));
            }
        });
    }

    @Override
    public void stop() {
        if (!isStarted) {
            return;
        }
        isStarted = false;
        Choreographer.getInstance().removeFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!isStarted) {
            return;
        }
        if (lastFrameNanos == 0) {
            intervalStartNanos = frameTimeNanos;
        } else {
            long skipped = (frameTimeNanos - lastFrameNanos) / FRAME_INTERVAL_NANOS - 1;
            if (skipped > 0) {
                droppedFrames += skipped;
                if (skipped >= traceConfig.dumpDropCount) {
                    MonitorLog.STACK("main", MonitorLog.getSplitString(skipped, stackOf(Looper.getMainLooper().getThread())));
                }
            }
        }
        frameCount++;
        lastFrameNanos = frameTimeNanos;
        if (frameTimeNanos - intervalStartNanos >= TimeUnit.MILLISECONDS.toNanos(traceConfig.interval)) {
            MonitorLog.FPS("fps", MonitorLog.getSplitString(frameCount, droppedFrames));
            intervalStartNanos = frameTimeNanos;
            frameCount = 0;
            droppedFrames = 0;
        }
        Choreographer.getInstance().postFrameCallback(this);
    }

    private static String stackOf(Thread thread) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : thread.getStackTrace()) {
            sb.append(element).append("&NL&");
        }
        return sb.toString();
    }

    @Override
    public String getTag() {
        return MonitorManager.CHORE_MONITOR;
    }
}
