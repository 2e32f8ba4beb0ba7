/*
 * Reason strings passed to changeState, which only writes them to the log, so their values do not
 * affect how states change.
 */
package com.brirevan.im.core.push.heartbeat.state;

/**
 * 心跳状态切换原因定义
 *
 */
public interface HeartReason {
    String REASON_TCP_CONNECT = "out_reason_tcp_connect";
    String REASON_TCP_DISCONNECT = "out_reason_tcp_disconnect";
    String REASON_NET_STABLE = "out_reason_net_stable";
    String REASON_HEART_STABLE = "out_reason_heart_stable";

    /**
     * Used both when login finds the app active and when a screen-on test heartbeat switches to
     * the active state.
     */
    String REASON_HEART_EXPIRY = "OUT_REASON_HEART_EXPIRY";

    /**
     * 消息响应失败后发送的测试心跳
     */
    String REASON_HEART_EXTRA = "OUT_REASON_HEART_EXTRA";

    /**
     * 心跳发送失败
     */
    String REASON_HEART_FAIL = "out_reason_heart_fail";
    String REASON_HEART_UNSTABLE = "out_reason_heart_unstable";

    /**
     * 网络发生了变化
     */
    String REASON_NET_CHANGED = "OUT_REASON_NET_CHANGED";

    /**
     * 用户恢复活跃
     */
    String REASON_USER_ACTIVE = "OUT_REASON_USER_ACTIVE";

    /**
     * 用户离开非活跃
     */
    String REASON_USER_INACTIVE = "OUT_REASON_USER_INACTIVE";

    String REASON_MSG_REQUEST = "OUT_REASON_MSG_REQUEST";

}
