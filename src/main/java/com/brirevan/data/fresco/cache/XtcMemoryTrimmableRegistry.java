/*
 * Keeps a process-wide list of memory-trimmable objects and passes each trim event on to them.
 * Registering, unregistering and dispatching all lock the same list.
 */
package com.brirevan.data.fresco.cache;

import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.MemoryTrimType;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 将内存裁剪事件分发给所有已注册的对象
 */
public class XtcMemoryTrimmableRegistry implements MemoryTrimmableRegistry {
    private static final String TAG = "XtcMemoryTrimmableRegistry";

    /**
     * The nested holder class creates the single instance on the first call, and class
     * initialization makes that creation thread-safe.
     */
    public static XtcMemoryTrimmableRegistry get() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder{
        private static final XtcMemoryTrimmableRegistry INSTANCE = new XtcMemoryTrimmableRegistry();
    }

    /**
     * An ArrayList allows duplicates: an object registered twice is trimmed twice, and each
     * unregister call removes only one entry.
     */
    private final List<MemoryTrimmable> trimmableList = new ArrayList<>();

    private XtcMemoryTrimmableRegistry() {
    }

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        synchronized (trimmableList) {
            trimmableList.add(trimmable);
        }
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        synchronized (trimmableList) {
            trimmableList.remove(trimmable);
        }
    }

    /**
     * trim runs on every entry while the list lock is held. Another thread's register or
     * unregister waits until dispatch ends. Unregistering on this thread from inside the callback
     * throws ConcurrentModificationException.
     */
    public void dispatchTrimEvent(MemoryTrimType trimType){
        LogUtil.i(TAG, "dispatch trim: " + trimType);
        synchronized (trimmableList) {
            for (MemoryTrimmable trimmable : trimmableList) {
                trimmable.trim(trimType);
            }
        }
    }
}
