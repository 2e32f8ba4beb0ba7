/*
 * Callback for a dispatched chat module event, receiving data before type.
 */
package com.brirevan.component.api.wechat;

/**
 * Desc: 对外提供的组件注册事件回调接口
 */
public interface IChatModuleObserve {
    void onEventDispense(Object data, int type);
}
