/*
 * Handles the step after device registration: on entry it records itself with the service and logs
 * the device in with the stored registration info. A successful login moves the machine to
 * loggedInState. A PushStatusException with code 3200 or 4200 clears the stored registration and
 * sends the machine back to keyExchangeState. Regaining the network retries the login. Connect,
 * reconnect and connect-failed events are logged and otherwise ignored here.
 */
package com.brirevan.im.core.push.state;

import android.content.Intent;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.call.Call;
import com.brirevan.im.core.common.call.Callback;
import com.brirevan.im.core.common.call.Response;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.im.core.push.tcp.PushStatusException;
import com.brirevan.im.core.push.store.entity.RegistInfo;
import com.brirevan.log.LogUtil;

/**
 * 注册state，处理设备注册成功后的流程，管理是否需要登录。
 */
public class RegistedState extends PushBaseState {
    private static final String TAG = LogTag.tag("RegistedState");

    @Override
    String getStateName() {
        return TAG;
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        // The state is recorded before the login is sent, so the service already knows the current
        // state when the login callback arrives.
        context.getService().recordState(RegistedState.class);
        loginDevice();
    }

    private void loginDevice() {
        int platform = context.getSettings().getPlatform();
        RegistInfo registerInfo = context.getSettings().getRegistInfo();
        // Without stored registration info no login is sent and the state does not change. Only
        // onNetworkChanged(true) or entering this state again will make another attempt.
        if (registerInfo == null) {
            LogUtil.w(TAG, "registerInfo is null on registerSate,error!!!");
            return;
        }
        context.getService().loginDevice(platform, registerInfo.getRegistId(),
                registerInfo.getRegistToken(), new Callback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        LogUtil.w(TAG, "deviceLogin failed:" + e);
                        // Every failure is reported as a login failure, whether or not it later
                        // leads to a state change.
                        context.getService().reportError(null, null, 0, PushInfo.PUSH_STATUS_LOGIN_FAILED);
                        if (e instanceof PushStatusException) {
                            PushStatusException ex = (PushStatusException) e;
                            // Only these two codes clear the info and fall back. For example, code
                            // 3200 calls clearRegistInfo, and then setState runs this state's
                            // onLeave and keyExchangeState's onEnter. Any other failure leaves the
                            // machine in this state.
                            if (ex.getCode() == 3200
                                    || ex.getCode() == 4200) {
                                LogUtil.w(TAG, "registerInfo,remove registerInfo and switch to connectedState ");
                                context.getSettings().clearRegistInfo();
                                context.setState(context.keyExchangeState);
                            }
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        LogUtil.i(TAG, "deviceLogin success.");
                        // The state switch comes before the success report, so loggedInState has
                        // already been entered when the report is made.
                        switchToConnected();
                        context.getService().reportError(null, null, 0, PushInfo.PUSH_STATUS_LOGIN_SUCCESS);
                    }
                });
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        if (isConnected) {
            // A lost connection only logs here; nothing is retried until the network reports
            // connected again.
            loginDevice();
        }
    }

    private void switchToConnected() {
        // The login callback may arrive after another event has already moved the machine on, for
        // example to idle through onDisconnected. The check stops such a late success from jumping
        // to loggedInState.
        if (context.getState() instanceof RegistedState) {
            context.setState(context.loggedInState);
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // Only the base behaviour runs: host package and platform are copied into the service and
        // the Settings.
        super.handleIntent(intent);
    }

    @Override
    public void onConnected(String savedAddress, String serverAddress, int serverPort, long lastTime, long currentRunningTime) {
        // Connection events are not expected in this state, so they are only logged and cause no
        // transition.
        LogUtil.e(TAG, "Don't allow onConnected.");
    }

    @Override
    public void onReconnect() {
        LogUtil.w(TAG, "Don't allow reconnect.");
    }

    @Override
    public void onConnectFailed(String ip, String host, int port, Exception e) {
        LogUtil.e(TAG, "Don't allow onConnectFailed.");
    }
}
