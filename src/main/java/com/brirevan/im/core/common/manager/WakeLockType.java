/*
 * Lists wake-lock purposes, each pairing a lock name with a timeout value, from 1000 for TCP_READ
 * to 75000 for TCP_CONNECT; most use 10000.
 */
package com.brirevan.im.core.common.manager;

public enum WakeLockType {
    NET_ON("IM_WAKE_LOCK_NET_ON", 10000L),
    SWITCH_PUSH_SATE("IM_WAKE_LOCK_SWITCH_PUSH_SATE", 10000L),
    PUSH_SERVICE_CREATE("IM_WAKE_LOCK_PUSH_SERVICE_CREATE", 10000L),
    HTTP_DNS_TIMEOUT("IM_WAKE_LOCK_HTTP_DNS_TIMEOUT", 10000L),
    TCP_CONNECT("IM_WAKE_LOCK_TCP_CONNECT", 75000L),
    TCP_READ("IM_WAKE_LOCK_TCP_READ", 1000L),
    ALARM_SCHEDULER("IM_WAKE_LOCK_ALARM_SCHEDULER", 10000L),
    HEART_BEAT("IM_WAKE_LOCK_HEART_BEAT", 20000L),
    TIME_OUT("IM_WAKE_TIME_OUT", 60000L);

    /**
     * Both fields are public and not final, so any code can change them for every user of the
     * constant.
     */
    public String lockName;
    public long timeout;

    WakeLockType(String lockName, long timeOut) {
        this.lockName = lockName;
        this.timeout = timeOut;
    }
}
