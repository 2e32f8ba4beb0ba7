package com.brirevan.common.onlinestatus.supervisors;

import com.brirevan.common.onlinestatus.constant.StatusParams;
import com.brirevan.component.api.imphone.IImPhoneService;
import com.brirevan.component.api.imphone.ImPhoneApi;
import com.brirevan.component.api.imphone.listener.OnPushStatusListener;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * IM 连接状态：登录成功（6）为 IM_NORMAL，连接失败或断开（101、103）为 IM_ERROR，登录失败（5）为 IM_LOGIN
 */
public class PushStatusSupervisor {

    private static final String TAG = "PushStatusSupervisor";

    private static final int PUSH_LOGIN_FAILED = 5;
    private static final int PUSH_LOGIN_SUCCESS = 6;
    private static final int TCP_CONN_FAILED = 101;
    private static final int TCP_CONN_DISCONNECTED = 103;

    private final List<IStatusObserver> observers = new CopyOnWriteArrayList<>();

    private final OnPushStatusListener pushStatusListener = new OnPushStatusListener() {
        @Override
        public void onConnectStatus(int status) {
            switch (status) {
                case PUSH_LOGIN_SUCCESS:
                    notifyStatus(StatusParams.IM_NORMAL);
                    break;
                case TCP_CONN_FAILED:
                case TCP_CONN_DISCONNECTED:
                    notifyStatus(StatusParams.IM_ERROR);
                    break;
                case PUSH_LOGIN_FAILED:
                    notifyStatus(StatusParams.IM_LOGIN);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onLogin(long registerId) {
            notifyStatus(StatusParams.IM_NORMAL);
        }
    };

    public PushStatusSupervisor() {
        ImPhoneApi.addOnPushStatusListener(pushStatusListener);
    }

    public void addStatusObserver(IStatusObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeStatusObserver(IStatusObserver observer) {
        observers.remove(observer);
    }

    public void onDestroy() {
        try {
            Router.getService(IImPhoneService.class).removeOnPushStatusListener(pushStatusListener);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
        }
    }

    private void notifyStatus(int status) {
        for (IStatusObserver observer : observers) {
            observer.notifyAppStatusChange(status);
        }
    }
}
