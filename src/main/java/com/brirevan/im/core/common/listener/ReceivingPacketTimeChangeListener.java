package com.brirevan.im.core.common.listener;

/**
 * 最近一次收包时间变化的回调
 */
public interface ReceivingPacketTimeChangeListener {
    void onReceivingPacketTimeChanged(long receivingTime);
}
