/*
 * Holds a value that readers wait for: get blocks until the first set and afterwards returns the
 * latest value without waiting.
 */
package com.brirevan.http.util;

import com.brirevan.http.HttpLogTag;
import com.brirevan.log.LogUtil;

import java.util.concurrent.CountDownLatch;

/**
 * <p>BlockingValue</p>
 *
 */
public class BlockingValue<V> {
    private static final String TAG = HttpLogTag.tag("BlockingValue");

    /**
     * The latch has a count of one, so the first set opens it for good; later sets only replace
     * the volatile value.
     */
    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile V value = null;

    public void set(V value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.value = value;
        latch.countDown();
    }

    public V get() {
        while (true) {
            try {
                // An interrupt is logged and the wait resumes, so get returns only after a set,
                // and the thread's interrupt status ends up cleared.
                latch.await();
                break;
            } catch (InterruptedException e) {
                LogUtil.w(TAG, e);
            }
        }
        return value;
    }
}
