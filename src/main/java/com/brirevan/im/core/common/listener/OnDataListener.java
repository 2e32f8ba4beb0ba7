package com.brirevan.im.core.common.listener;

/**
 * TCP数据回调：每个完整的帧回调一次 onRead
 */
public interface OnDataListener {
    void onRead(byte[] data);

    void onWrite(int length);
}
