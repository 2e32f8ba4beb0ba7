package com.brirevan.im.core.push.heartbeat.state;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.log.LogUtil;

/**
 * [非活跃状态]
 * 用户不在操作时进入，转入心跳探测（已稳定时探测状态再转入稳定状态）
 */
public class InactiveState extends HeartBaseState {

    private static final String TAG = LogTag.tag("InactiveState");

    @Override
    protected void onEnter() {
        super.onEnter();
        changeState(context.adaptiveState, REASON_USER_INACTIVE);
    }

    @Override
    String getTag() {
        return TAG;
    }

    @Override
    public void onDataRead(int code) {
        LogUtil.d(TAG, "read data on inactive state, command:" + code);
    }

    @Override
    public void onHeartbeatResult(boolean isSuccess) {
        LogUtil.d(TAG, "heartbeat result on inactive state:" + isSuccess);
    }
}
