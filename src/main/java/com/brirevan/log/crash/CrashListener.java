package com.brirevan.log.crash;

/**
 * Told of every exception that no thread caught.
 */
public interface CrashListener {
    void onUncaughtException(Thread thread, Throwable tr);
}
