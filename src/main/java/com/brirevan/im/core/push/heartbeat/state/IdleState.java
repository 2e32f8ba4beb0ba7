/*
 * State used while no TCP session is logged in. Entering clears the shared failure count and the
 * session's alarm deadline. A successful login records the network tag and moves to the active or
 * inactive state. Screen-on, disconnect, heartbeat results and data reads are only logged here.
 */
package com.brirevan.im.core.push.heartbeat.state;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.utils.NetUtil;
import com.brirevan.log.LogUtil;

/**
 * 采用空闲心跳间隔的State操作类
 *
 */
public class IdleState extends HeartBaseState {

    private static final String TAG = LogTag.tag("IdleState");

    /**
     * 进入空闲状态时重置失败次数和定时时间
     */
    @Override
    protected void onEnter() {
        super.onEnter();

        resetFailCount();
        context.getSession().resetTimestamp();
    }

    /**
     * 登录tcp成功
     * app活跃则切到活跃状态，否则切换到非活跃状态
     */
    @Override
    public void onLogin() {
        // The tag is stored before changing state because the next state's entry loads the detect
        // record by this tag; an empty or null tag keeps the previous one.
        String networkTag = NetUtil.getNetworkTag(context.getAppContext());

        context.getSession().setNetworkTag(networkTag);
        LogUtil.i(TAG, "push logined successful,start heartbeat alarm,networkTag:" + networkTag);
        // Active goes to ActiveState; otherwise to InactiveState.
        if (isAppActive()) {
            changeState(context.activeState, REASON_HEART_EXPIRY);
        } else {
            changeState(context.inactiveState, REASON_TCP_CONNECT);
        }
    }

    /**
     * 在空闲状态下，不处理屏幕点亮事件
     */
    @Override
    public void onScreenOn() {
        LogUtil.d(TAG, "screen on event happened,idleState don't send heartbeatRequest. ");
    }

    @Override
    String getTag() {
        return TAG;
    }

    @Override
    public void onTcpDisconnect(int disconnectedType) {
        LogUtil.d(TAG, "tcp disconnect,disconnectedType: " + disconnectedType);
    }

    @Override
    public void onHeartbeatResult(boolean isSuccess) {
        LogUtil.w(TAG, "Don't allow heartbeatResponse.");
    }

    @Override
    public void onDataRead(int code) {
        LogUtil.w(TAG, "Should not msgResponse.");
    }
}
