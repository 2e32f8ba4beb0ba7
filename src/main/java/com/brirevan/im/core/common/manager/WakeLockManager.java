package com.brirevan.im.core.common.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.log.LogUtil;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every lock change runs on one HandlerThread, so the checks and updates in the posted runnables
 * never interleave.
 */
public class WakeLockManager {

    private static final String tag = LogTag.tag("WakeLockManager");

    /**
     * Margin, in milliseconds, added to each system timeout so the posted release runnable fires
     * before the system drops the lock.
     */
    private final long extraHoldMillis = 50;
    private WakeLock wakeLock;
    private WakeLock boundaryWakeLock; // 边界wakelock，释放主wakelock时短暂持有
    private volatile WakeLockTag currentTag = null;
    private static WakeLockManager instance;
    private Handler handler;

    // 已申请但尚未释放的tag
    private CopyOnWriteArrayList<WakeLockTag> tags;

    private WakeLockManager(Context context) {
        HandlerThread handlerThread = new HandlerThread("WakeLock-Manager-Thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        wakeLock = newWakeLock(context, "im-WakeLock");
        boundaryWakeLock = newWakeLock(context, "im-WakeLock-boundary");
        tags = new CopyOnWriteArrayList<>();
    }

    /**
     * The context is used only by the first call. Later calls return the existing instance.
     */
    public synchronized static WakeLockManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }

        synchronized (WakeLockManager.class) {
            if (instance == null) {
                instance = new WakeLockManager(context);
            }
        }

        return instance;
    }

    private WakeLock newWakeLock(Context context, String tag) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        // Not reference counted: one release drops the lock no matter how many acquires came
        // before.
        wakeLock.setReferenceCounted(false);
        return wakeLock;
    }

    public WakeLockTag acquire(String tagName, long timeout) {

        final WakeLockTag tag = new WakeLockTag(tagName);
        tag.setAcquireTime(SystemClock.elapsedRealtime());
        tag.setTimeout(timeout);
        // The tag is recorded at once, but the lock itself is taken later on the handler thread. A
        // release posted after this call still runs after the acquire.
        tags.add(tag);
        LogUtil.i(WakeLockManager.tag, "acquire apply tag = " + tag);

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (wakeLock.isHeld()) {
                    // 持有wakelock时的处理逻辑
                    if (currentTag == null) {
                        LogUtil.i(WakeLockManager.tag, "acquire currentTag is null, reset WakeLock");
                        wakeLock.release();
                        doAcquire(tag);
                    } else { // 仅当新申请wakelock的tag1超时时间大于旧的tag2时，需要重新申请wakelock
                        // Deadlines are compared, not timeouts. Example: current tag taken at 1000
                        // with 10000 has deadline 11000. A new tag at 5000 with 1000 has deadline
                        // 6000, so the current lock is kept.
                        if (currentTag.getAcquireTime() + currentTag.getTimeout() < tag.getAcquireTime() + tag.getTimeout()) {
                            LogUtil.i(WakeLockManager.tag, "acquire currentTag not enough, reset WakeLock");
                            wakeLock.release();
                            doAcquire(tag);
                        }
                    }
                } else { // 未持有时直接申请
                    doAcquire(tag);
                }

                LogUtil.i(WakeLockManager.tag, "acquire execute tag = " + tag);
            }
        });

        return tag;
    }

    private void doAcquire(final WakeLockTag tag) {
        // Example: a 10000 ms timeout holds the lock for 10050 ms.
        wakeLock.acquire(tag.getTimeout() + extraHoldMillis);
        currentTag = tag; // 记录当前申请wakeLock的tag
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The lookup by id makes this a no-op once the tag has already been released.
                WakeLockTag tmpTag = findTagById(tag.getId());
                if (tmpTag != null) {
                    releaseTag(tmpTag);
                }
            }
        };
        handler.postDelayed(runnable, tag.getTimeout());
        tag.setRunnable(runnable);
    }

    private WakeLockTag findTagById(int id) {

        for (WakeLockTag tag : tags) {
            if (tag.getId() == id) {
                return tag;
            }
        }
        return null;
    }

    public void release(final WakeLockTag tag) {
        if (tag == null) {
            LogUtil.w(WakeLockManager.tag, "release tag is null");
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                releaseTag(tag);
            }
        });
    }

    private void releaseTag(WakeLockTag tag) {
        LogUtil.i(this.tag, "release tag = " + tag);
        // An empty list still forces a release, so a stray release drops the lock.
        if (tags.isEmpty()) {
            doRelease(tag);
            return;
        }
        // A tag not in the list has already been released, so a second release is ignored.
        if (!tags.contains(tag)) {
            return;
        }
        tags.remove(tag);
        if (tags.isEmpty()) {
            if (wakeLock.isHeld()) {
                doRelease(tag);
            } else {
                LogUtil.i(this.tag, "release not held wake lock tag = " + tag);
            }
        } else {
            doAdjustTimeout(tag);
        }
    }

    private void doRelease(WakeLockTag tag) {
        if (tag.getRunnable() != null) {
            handler.removeCallbacks(tag.getRunnable());
        }
        // The boundary lock is taken before the main lock is dropped, so there is no gap with no
        // lock held. It expires on its own after 50 ms.
        boundaryWakeLock.acquire(extraHoldMillis);
        wakeLock.release();
        LogUtil.i(this.tag, "doRelease tag = " + tag);
    }

    private void doAdjustTimeout(WakeLockTag tag) {
        long maxTimeout = 0;
        for (WakeLockTag inner : tags) {
            // Remaining time of each tag. Example: remainders of 3000 and 8000 re-acquire the lock
            // for 8050 ms.
            long timeout = inner.getAcquireTime() + inner.getTimeout() - SystemClock.elapsedRealtime();
            if (timeout > maxTimeout) {
                maxTimeout = timeout; // 设置wakelock的超时时间为剩余超时时间最长的wakelock的剩余超时时间
            }
        }
        if (tag.getRunnable() != null) {
            handler.removeCallbacks(tag.getRunnable());
        }
        wakeLock.release();
        // If every remaining tag has already expired, the lock stays released.
        if (maxTimeout > 0) {
            wakeLock.acquire(maxTimeout + extraHoldMillis);
        }

        long tagHoldingTime = SystemClock.elapsedRealtime() - tag.getAcquireTime();
        LogUtil.i(this.tag, "doAdjustTimeout tagHoldingTime = " + tagHoldingTime
                + "---newTimeout = " + maxTimeout + "---tag = " + tag);
    }

    /**
     * equals is not overridden, so list lookups and removal match the same tag object only.
     */
    public static class WakeLockTag {

        /**
         * Ids start at 0 and are unique per process unless setId or setIdGenerator is used.
         */
        private static AtomicInteger idGenerator = new AtomicInteger(0);

        private final String name;
        private int id;
        private long acquireTime;
        private long timeout;
        private Runnable runnable;
        private long startTime;

        public WakeLockTag(String name) {
            this.name = name;
            // startTime is set when the tag is built. acquireTime is set separately by acquire,
            // and only acquireTime drives the deadlines.
            this.startTime = SystemClock.elapsedRealtime();
            id = idGenerator.getAndIncrement(); // 自增ID
        }

        public static AtomicInteger getIdGenerator() {
            return idGenerator;
        }

        public static void setIdGenerator(AtomicInteger idGenerator) {
            WakeLockTag.idGenerator = idGenerator;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getAcquireTime() {
            return acquireTime;
        }

        public void setAcquireTime(long acquireTime) {
            this.acquireTime = acquireTime;
        }

        public long getTimeout() {
            return timeout;
        }

        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        public Runnable getRunnable() {
            return runnable;
        }

        public void setRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        public long getStartTime() {
            return startTime;
        }

        @Override
        public String toString() {
            return "Tag{" +
                    "name='" + name + '\'' +
                    ", id=" + id +
                    ", acquireTime=" + acquireTime +
                    ", timeout=" + timeout +
                    ", runnable=" + runnable +
                    ", startTime=" + startTime +
                    '}';
        }
    }
}
