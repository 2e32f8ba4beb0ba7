package com.brirevan.component.api.wechat;

/**
 * 供其他组件监听微聊模块的事件
 */
public interface IExternalChatObserver {

    void registerObserver(IChatModuleObserve observe, int... types);

    void unregisterObserver(IChatModuleObserve observe, int... types);
}
