/*
 * Events the heartbeat machine reacts to. HeartContext implements them by forwarding each event to
 * its current state, and every state class implements them through HeartBaseState.
 */
package com.brirevan.im.core.push.heartbeat.state;

import android.content.Intent;

/**
 * push层心跳状态机的抽象行为定义
 *
 */
public interface HeartStateMachine {

    void onConnected(Intent intent);
    void onLogin();
    /**
     * 处理屏幕点亮事件
     */
    void onScreenOn();

    void onTcpDisconnect(int disconnectedType);

    void onHeartbeatResult(boolean isSuccess);

    /**
     * 读取到响应包
     *
     * @param command 响应包的命令
     */
    void onDataRead(int command);

    void onMsgResponse(int msgType, boolean isSuccess);

    void sendHeartbeat();

}
