/*
 * Defines the default handling shared by the push states. The state receives its PushContext
 * through attachContext before onEnter runs, and it logs each entry and exit. handleIntent copies
 * the host package and platform from PushHostConfig into the service and the Settings.
 * onDisconnected reports the cause, moves the machine to the idle state and records the
 * interruption. onNetOff asks the service to reconnect. Subclasses must supply getStateName and
 * their own reactions to network changes, reconnects and connect results; every other event is
 * ignored unless a subclass overrides it.
 */
package com.brirevan.im.core.push.state;

import android.content.Intent;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.bigdata.DAManager;
import com.brirevan.im.core.common.config.PushHostConfig;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.log.LogUtil;

/**
 * 推送模块的各个子状态抽象类
 */
abstract class PushBaseState implements PushState {
    private static final String TAG = LogTag.tag("PushBaseState");
    /**
     * Set by attachContext before onEnter, so every event handler can rely on it once the state is
     * active.
     */
    protected PushContext context;

    /**
     * 绑定当前状态到推送上下文
     */
    void attachContext(PushContext context) {
        this.context = context;
    }


    /**
     * Used only in the onEnter and onLeave log lines.
     */
    abstract String getStateName();

    /**
     * PushContext calls this right after attachContext; subclasses that override it call super to
     * keep the entry log.
     */
    protected void onEnter() {
        LogUtil.d(TAG, "push state into:" + getStateName());

    }

    protected void onLeave() {
        LogUtil.d(TAG, "push state leave:" + getStateName());

    }

    /**
     * Empty by default: a state that does not override this drops the event.
     */
    @Override
    public void onPkgChanged(String pkgName) {

    }

    @Override
    public abstract void onNetworkChanged(boolean isConnected);

    @Override
    public abstract void onReconnect();

    @Override
    public abstract void onConnected(String ip, String host, int port, long lastTime, long currentRunningTime);

    @Override
    public void onRegisterKeyReceived(String key) {

    }

    @Override
    public void onTokenReceived(String token) {

    }

    @Override
    public void handleIntent(Intent intent) {
        LogUtil.i(TAG, "hostPkgName:" + PushHostConfig.getHostPkg() + ", platform:" + PushHostConfig.getPlatForm());
        // Platform and package are pushed into the service first, then the platform is mirrored
        // into Settings, so both sides read the same host values.
        context.getService().setPlatform(PushHostConfig.getPlatForm());
        context.getService().setPkgName(PushHostConfig.getHostPkg());

        context.getSettings().setPlatform(PushHostConfig.getPlatForm());
    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void rejectInit() {
        LogUtil.d(TAG, "don't allow init");
    }

    @Override
    public abstract void onConnectFailed(String ip, String host, int port, Exception e);

    @Override
    public void onDisconnected(Throwable t, int code) {
        context.getService().reportException(t);
        context.getService().setPushCode(code);
        // The switch to idle happens before the error and analytics reports, so this state's
        // onLeave and the idle state's onEnter both run before anything is reported.
        context.setState(context.idleState);
        context.getService().reportError(null, null, 0, PushInfo.TCP_CONN_DISCONNECTED);
        // A null Throwable is passed on as a null description rather than being stringified.
        DAManager.connectInterrupt(context.getContext(), code, t != null ? t.toString() : null, context.getService().getHeartbeat());
    }

    @Override
    public void onStartConnect(String ip, String host, int port) {
        LogUtil.i(TAG, "onStartConnect");
    }

    @Override
    public void skipNetworkEvent() {
        LogUtil.i(TAG, "Don't do processing.");
    }

    @Override
    public void skipServiceEvent() {
        LogUtil.i(TAG, "Don't do processing.");
    }

    @Override
    public void onNetOff() {
        // Losing the network triggers a reconnect request in every state that keeps this default.
        context.getService().reconnect();
    }

    @Override
    public void onNetOn() {

    }

    @Override
    public void onRetry() {
    }
}
