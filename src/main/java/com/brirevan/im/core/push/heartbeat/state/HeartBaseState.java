/*
 * Base class of the heartbeat states, holding the behaviour they share: reacting to connect,
 * disconnect, screen-on and failed-message events, and sending a heartbeat under a wake lock whose
 * result is routed back through the context to whichever state is current. Each heartbeat outcome
 * is also broadcast within the app's own package, marked as a timeout for status code 1. The
 * failure counter and the last test-heartbeat time are static, so one value is shared by every
 * state. Subclasses supply getTag, onDataRead and onHeartbeatResult, and they may extend onEnter.
 */
package com.brirevan.im.core.push.heartbeat.state;

import android.content.Intent;
import android.os.SystemClock;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.bigdata.DAManager;
import com.brirevan.im.core.common.call.Call;
import com.brirevan.im.core.common.call.Callback;
import com.brirevan.im.core.common.call.Response;
import com.brirevan.im.core.common.config.PushHostConfig;
import com.brirevan.im.core.common.utils.ProcessUtil;
import com.brirevan.im.core.common.utils.ScreenUtil;
import com.brirevan.im.core.common.manager.WakeLockManager;
import com.brirevan.im.core.common.manager.WakeLockType;
import com.brirevan.im.core.push.tcp.PushStatusException;
import com.brirevan.log.LogUtil;

/**
 * push层状态机抽象父类
 *
 */
public abstract class HeartBaseState implements HeartStateMachine, HeartReason {
    private static final String TAG = LogTag.tag("HeartBaseState");
    /**
     * Action of the in-package broadcast sent after each heartbeat outcome; the two constants
     * below are used as its extra keys.
     */
    private static final String ACTION_HEARTBEAT_RESPONSE = "com.brirevan.im.HEARTBEAT_RESPONSE";
    private static final String ACTION_RESPONSE_TIMEOUT = "com.brirevan.im.RESPONSE_TIMEOUT";
    private static final String ACTION_RESPONSE_SUCCESS = "com.brirevan.im.RESPONSE_SUCCESS";

    /**
     * Bound by attach; HeartContext attaches each state before calling its onEnter, and the
     * methods here use it without a null check.
     */
    protected HeartContext context;
    protected long stateEnterTime;

    /**
     * One counter for all states; IdleState resets it on entry.
     */
    private static volatile int failCount;

    private static long lastTestTime;

    HeartBaseState() {
    }

    /**
     * 将心跳状态机与当前状态绑定
     *
     * @param context HeartContext
     */
    void attach(HeartContext context) {
        this.context = context;
    }

    @Override
    public void onConnected(Intent intent) {
        context.getSession().setPlatform(PushHostConfig.getPlatForm());
        context.getHeartbeatManager().scheduleDetect(PushHostConfig.getPlatForm());
    }

    @Override
    public void onLogin() {

    }

    protected void increaseFailCount() {
        failCount++;
    }

    protected void resetFailCount() {
        failCount = 0;
    }

    /**
     * True once three or more failures have been counted since the last reset.
     */
    protected boolean isFailOver() {
        return failCount >= 3;
    }

    protected int getFailCount() {
        return failCount;
    }

    /**
     * 处理tcp断开事件：开启新的心跳探测，切换到空闲状态
     *
     * @param disconnectedType 断开类型
     */
    @Override
    public void onTcpDisconnect(int disconnectedType) {
        LogUtil.d(TAG, "tcp disconnect,disconnectedType: " + disconnectedType);
        context.getHeartbeatManager().startDetect(context.getAppContext());
        changeState(context.idleState, REASON_TCP_DISCONNECT);
    }

    /**
     * 屏幕点亮事件，发送一个测试心跳；3分钟内只发送一次
     */
    @Override
    public void onScreenOn() {
        // 180000 ms is the 3-minute window, and a lastTestTime of 0 means no test has been sent
        // yet. The test switches to the active state, whose entry schedules its own alarm, and
        // then a zero-delay alarm due now replaces it.
        if (lastTestTime != 0 && SystemClock.elapsedRealtime() - lastTestTime <= 180000L) {
            LogUtil.w(TAG, "test heartbeat was sent just now,do not send again in less than 3 minutes");
        } else {
            LogUtil.d(TAG, "screen on event happened,send a test heartbeat");
            changeState(context.activeState, REASON_HEART_EXPIRY);
            context.getHeartbeatManager().scheduleAlarm(context.getStateName(), 0L, SystemClock.elapsedRealtime());
            lastTestTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * 若消息包出现错误，则发起一个测试的心跳。
     *
     * @param msgType   msgType
     * @param isSuccess 消息包请求结果
     */
    @Override
    public void onMsgResponse(int msgType, boolean isSuccess) {
        LogUtil.d(TAG, " msgType：" + msgType + " ,isSuccess: " + isSuccess);
        if (!isSuccess) {
            sendTestHeartbeat();
        }
    }

    /**
     * 发送心跳
     */
    @Override
    public void sendHeartbeat() {
        // The wake lock is released in both callback paths, so it is held from sending until an
        // outcome arrives or its timeout expires.
        final WakeLockManager.WakeLockTag wakeLockTag = WakeLockManager.getInstance(context.getAppContext())
                .acquire(WakeLockType.HEART_BEAT.lockName, WakeLockType.HEART_BEAT.timeout);
        // The outcome goes to the context rather than this object, so it is handled by whatever
        // state is current when the callback runs. A failure is reported to analytics first, and
        // each path then broadcasts and releases the lock.
        context.getHeartbeatManager().registerListener(new Callback() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.w(TAG, "heartbeat response failed,current heartbeat state:" + context.getStateName() + ",error:" + e);

                DAManager.heartbeatFailed(context.getAppContext(), context.getStateName(), context.getDetectRecord(), context.getRecordInterval(), e.toString());

                context.onHeartbeatResult(false);

                sendResponseBroadcast(false, e);

                WakeLockManager.getInstance(context.getAppContext()).release(wakeLockTag);
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtil.i(TAG, "heartbeat response successfully,current heartbeat state:" + context.getStateName());
                context.onHeartbeatResult(true);

                sendResponseBroadcast(true, null);
                WakeLockManager.getInstance(context.getAppContext()).release(wakeLockTag);
            }
        });
    }

    private void sendResponseBroadcast(boolean isSuccess, Exception e) {
        LogUtil.d(TAG, "sendTimeoutBroadcast isSuccess = " + isSuccess);
        Intent intent = new Intent(ACTION_HEARTBEAT_RESPONSE);
        intent.setPackage(context.getAppContext().getPackageName());
        intent.putExtra(ACTION_RESPONSE_SUCCESS, isSuccess);
        intent.putExtra(ACTION_RESPONSE_TIMEOUT, false);
        // 错误码1表示超时
        if (e instanceof PushStatusException && ((PushStatusException) e).getCode() == 1) {
            intent.putExtra(ACTION_RESPONSE_TIMEOUT, true);
        }
        context.getAppContext().sendBroadcast(intent);
    }

    /**
     * 切到活跃状态并发送一个测试的心跳
     */
    private void sendTestHeartbeat() {
        LogUtil.d(TAG, "send a test heartbeat to test connection is available");
        // sendHeartbeat runs on this object after the switch, but its callback reports through the
        // context, so the result reaches the active state.
        changeState(context.activeState, REASON_HEART_EXTRA);
        sendHeartbeat();
    }

    /**
     * 进入状态，记录进入时间
     */
    protected void onEnter() {
        LogUtil.i(TAG, "heartbeat state into:" + getTag());
        // Measured in elapsed realtime and set back to 0 on leave, so 0 means the state is not
        // current.
        stateEnterTime = SystemClock.elapsedRealtime();
    }

    /**
     * 离开状态
     */
    protected void onLeave() {
        LogUtil.i(TAG, "heartbeat state leave:" + getTag());
        stateEnterTime = 0L;
    }

    /**
     * 将HeartContext切换到指定状态
     *
     * @param state   需要切换到的状态
     * @param reason  切换的原因
     */
    protected void changeState(HeartBaseState state, String reason) {
        LogUtil.i(TAG, "chang heart state,from " + context.getStateName() + "to" + context.stateName(state) + "，reason:" + reason);
        // switchState runs onLeave, attach and onEnter in that order, so a switch made from inside
        // an onEnter nests a second enter within the first.
        context.switchState(state);
    }

    /**
     * 判断用户是否正在操作(即app是否处于活跃状态)
     *
     * @return false在非活跃状态；true处于活跃状态
     */
    boolean isAppActive() {
        boolean isForeground = ProcessUtil.isForeground(context.getAppContext());
        boolean isScreenOn = ScreenUtil.isScreenOn(context.getAppContext());

        LogUtil.i(TAG, "check app is Active，isForeground：" + isForeground + "，isBrightScreen：" + isScreenOn);
        // Active requires both the foreground process and a lit screen; either one alone counts as
        // inactive.
        return isForeground && isScreenOn;
    }

    abstract String getTag();

    @Override
    public abstract void onDataRead(int code);

    @Override
    public abstract void onHeartbeatResult(boolean isSuccess);
}
