package com.brirevan.component.api.imphone.listener;

/**
 * IM推送数据接收监听
 */
public interface OnImReceiverListener {

    /**
     * @param pushData 推送消息（PushMessage）的JSON
     */
    void onReceiver(String pushData);
}
