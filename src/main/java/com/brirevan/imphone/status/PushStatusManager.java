package com.brirevan.imphone.status;

import com.brirevan.component.api.imphone.listener.OnPushStatusListener;
import com.brirevan.im.core.common.status.PushInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * IM连接状态的监听者；状态变化时 onPushInfo 通知它们：连接状态，以及登录成功（状态 6）时的注册id
 */
public class PushStatusManager {

    private static final List<OnPushStatusListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static void addOnPushStatusListener(OnPushStatusListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeOnPushStatusListener(OnPushStatusListener listener) {
        LISTENERS.remove(listener);
    }

    public static void onPushInfo(PushInfo pushInfo) {
        for (OnPushStatusListener listener : LISTENERS) {
            listener.onConnectStatus(pushInfo.getPushStatus());
            if (pushInfo.getPushStatus() == PushInfo.PUSH_STATUS_LOGIN_SUCCESS) {
                listener.onLogin(pushInfo.getRegistId());
            }
        }
    }
}
