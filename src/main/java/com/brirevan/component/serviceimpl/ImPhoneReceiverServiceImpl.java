package com.brirevan.component.serviceimpl;

import com.brirevan.component.api.imphone.listener.OnImReceiverListener;
import com.brirevan.log.LogUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把IM收到的推送分发给已注册的接收监听
 */
public class ImPhoneReceiverServiceImpl {

    private static final String TAG = "ImPhoneReceiverServiceImpl";

    private static final CopyOnWriteArrayList<OnImReceiverListener> listeners = new CopyOnWriteArrayList<>();

    public static void registerListener(OnImReceiverListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void notifyType(int pushType, String data) {
        LogUtil.d(TAG, "notify push type:" + pushType + " listeners:" + listeners.size());
        for (OnImReceiverListener listener : listeners) {
            listener.onReceiver(data);
        }
    }
}
