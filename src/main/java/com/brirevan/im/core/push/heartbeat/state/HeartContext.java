/*
 * State machine that owns one instance of each of the five states plus the current one. Every
 * event is forwarded to the current state, except sendHeartbeat, which is dropped while idle.
 * switchState runs onLeave, attach and onEnter in that order. The nested session holds the network
 * tag, the platform and the next alarm deadline. The detect record is requested from the heartbeat
 * manager by the session's network tag each time it is needed.
 */
package com.brirevan.im.core.push.heartbeat.state;

import android.content.Context;
import android.content.Intent;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.config.PushHostConfig;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.im.core.push.heartbeat.DetectRecord;
import com.brirevan.log.LogUtil;

/**
 * 心跳状态机：持有了5种心跳状态。默认初始状态为空闲态
 *
 */
public class HeartContext implements HeartStateMachine {
    private static final String TAG = LogTag.tag("HeartContext");

    private final HeartSession session = new HeartSession();
    public final ActiveState activeState = new ActiveState();
    public final InactiveState inactiveState = new InactiveState();
    public final AdaptiveState adaptiveState = new AdaptiveState();
    public final StableState stableState = new StableState();
    public final IdleState idleState = new IdleState();

    private Context appContext;
    private HeartBaseState state;
    private HeartbeatManager heartbeatManager;
    private boolean paused;

    /**
     * A null state defaults to idle; the manager is assigned before onEnter because active and
     * adaptive entry use it to load records and schedule alarms.
     */
    public HeartContext(Context context, HeartBaseState state, HeartbeatManager heartbeatManager) {
        this.appContext = context.getApplicationContext();
        if (state == null) {
            this.state = idleState;
        } else {
            this.state = state;
        }
        this.state.attach(this);
        this.heartbeatManager = heartbeatManager;
        this.state.onEnter();
    }

    public HeartContext(Context context, HeartbeatManager heartbeatManager) {
        this(context, null, heartbeatManager);
    }

    @Override
    public void onConnected(Intent intent) {
        state.onConnected(intent);
    }

    @Override
    public void onLogin() {
        state.onLogin();
    }

    @Override
    public void onScreenOn() {
        state.onScreenOn();
    }

    @Override
    public void onTcpDisconnect(int disconnectedType) {
        state.onTcpDisconnect(disconnectedType);
    }

    @Override
    public void onHeartbeatResult(boolean flag) {
        state.onHeartbeatResult(flag);
    }

    @Override
    public void onDataRead(int code) {
        state.onDataRead(code);
    }

    @Override
    public void onMsgResponse(int msgType, boolean isSuccess) {
        state.onMsgResponse(msgType, isSuccess);
    }

    @Override
    public void sendHeartbeat() {
        // Idle is the state between a disconnect and the next login, so no heartbeat is sent from
        // it.
        if (state instanceof IdleState) {
            LogUtil.i(TAG, "IdleState don't heartbeatRequest.");
            return;
        }
        state.sendHeartbeat();
    }

    public HeartSession getSession() {
        return session;
    }

    public HeartBaseState getState() {
        return state;
    }

    public String getStateName() {
        return stateName(state);
    }

    String stateName(HeartBaseState state) {
        return state.getTag();
    }

    /**
     * Switching to the state that is already current still runs its onLeave and onEnter again.
     */
    public void switchState(HeartBaseState state) {
        this.state.onLeave();
        this.state = state;
        this.state.attach(this);
        this.state.onEnter();
    }

    public HeartbeatManager getHeartbeatManager() {
        return heartbeatManager;
    }

    public Context getAppContext() {
        return appContext;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * The record is loaded again on every call using the session tag, so callers that change the
     * tag must call this again to get the new network's record.
     */
    public DetectRecord getDetectRecord() {
        String networkTag = session.getNetworkTag();
        return heartbeatManager.loadRecord(appContext, networkTag);
    }

    public long getRecordInterval() {
        return heartbeatManager.getConnectedDuration();
    }

    public static class HeartSession {
        /**
         * Tag in use until a real network tag is set, so records requested before login are keyed
         * by it.
         */
        private static final String DEFAULT_NETWORK_TAG = "Default-1B436B9C65AD2353";

        private String networkTag = DEFAULT_NETWORK_TAG;
        private int platform = PushHostConfig.getPlatForm();
        private long timestamp;

        public int getPlatform() {
            return platform;
        }

        /**
         * -1 is rejected, and a non -1 platform is fixed once stored. Example: stored -1, set 2
         * stores 2; a later set 3 is logged and 2 is kept.
         */
        public void setPlatform(int platform) {
            if(platform == -1) {
                ExceptionUtils.e(TAG, "platform is invalid:" + platform);
                return;
            }

            if(this.platform == -1) {
                this.platform = platform;
            } else if(this.platform != platform) {
                ExceptionUtils.e(TAG, "platform is invalid:" + platform+", beforePlatform="+this.platform);
            }
        }

        public void resetTimestamp() {
            timestamp = 0;
        }

        public String getNetworkTag() {
            return networkTag;
        }

        /**
         * Null or empty tags are ignored, so the previous tag, or the default, stays in use.
         */
        public void setNetworkTag(String networkTag) {
            if (networkTag == null || "".equals(networkTag)) {
                return;
            }
            this.networkTag = networkTag;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
