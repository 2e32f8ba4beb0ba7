package com.brirevan.bigdata.report.upload;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;

import com.brirevan.log.LogUtil;

/**
 * 上报时持有的唤醒锁：一个给心跳触发的任务（default），一个给上报服务（upload）
 */
public class WakelockManager {

    private static final String TAG = "WakelockManager";
    private static final long DEFAULT_TIMEOUT = 60 * 1000L;
    private static final long UPLOAD_TIMEOUT = 10 * 60 * 1000L;

    private static PowerManager.WakeLock defaultLock;
    private static PowerManager.WakeLock uploadLock;
    /**
     * 上次取得 upload 锁的时间（elapsedRealtime），未持有时为 0
     */
    private static long uploadAcquireTime;
    /**
     * 最近一次持有 upload 锁的时长
     */
    private static long uploadHeldTime;
    /**
     * 本进程内持有 upload 锁的总时长
     */
    private static long uploadAllHeldTime;

    private WakelockManager() {
    }

    private static PowerManager.WakeLock newLock(Context context, String tag) {
        PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return null;
        }
        PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        lock.setReferenceCounted(false);
        return lock;
    }

    public static synchronized void acquireDefault(Context context) {
        if (defaultLock == null) {
            defaultLock = newLock(context, "bigdata:default");
        }
        if (defaultLock != null) {
            defaultLock.acquire(DEFAULT_TIMEOUT);
        }
    }

    public static synchronized void releaseDefault() {
        if (defaultLock != null && defaultLock.isHeld()) {
            defaultLock.release();
        }
    }

    public static synchronized void acquireForUpload(Context context) {
        if (uploadLock == null) {
            uploadLock = newLock(context, "bigdata:upload");
        }
        if (uploadLock != null) {
            if (!uploadLock.isHeld()) {
                uploadAcquireTime = SystemClock.elapsedRealtime();
            }
            uploadLock.acquire(UPLOAD_TIMEOUT);
        }
    }

    public static synchronized void releaseForUpload() {
        if (uploadLock != null && uploadLock.isHeld()) {
            uploadLock.release();
        }
        if (uploadAcquireTime != 0) {
            uploadHeldTime = SystemClock.elapsedRealtime() - uploadAcquireTime;
            uploadAllHeldTime += uploadHeldTime;
            uploadAcquireTime = 0;
            LogUtil.d(TAG, "upload wakelock held " + uploadHeldTime + " ms");
        }
    }

    public static synchronized boolean isUploadWakeHeld() {
        return uploadLock != null && uploadLock.isHeld();
    }

    /**
     * 持有中时为已持有的时长，否则为最近一次持有的时长
     */
    public static synchronized long getUploadWakelockHeldTime() {
        if (uploadAcquireTime != 0) {
            return SystemClock.elapsedRealtime() - uploadAcquireTime;
        }
        return uploadHeldTime;
    }

    public static synchronized long getUploadAllHeldTime() {
        return uploadAllHeldTime;
    }
}
