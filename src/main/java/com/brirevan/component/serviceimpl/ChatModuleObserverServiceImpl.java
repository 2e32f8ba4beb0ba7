package com.brirevan.component.serviceimpl;

import android.content.Context;

import com.brirevan.component.api.wechat.IChatModuleObserve;
import com.brirevan.component.api.wechat.IExternalChatObserver;
import com.brirevan.wechat.model.imodel.DialogService;
import com.brirevan.wechat.observer.ChatModuleObserverManager;

/**
 * 微聊模块事件的监听登记，事件由 ChatModuleObserverManager 分发
 */
public class ChatModuleObserverServiceImpl implements IExternalChatObserver {

    public ChatModuleObserverServiceImpl(Context context, DialogService dialogService) {
    }

    @Override
    public void registerObserver(IChatModuleObserve observe, int... types) {
        ChatModuleObserverManager.getInstance().registerObserver(observe, types);
    }

    @Override
    public void unregisterObserver(IChatModuleObserve observe, int... types) {
        ChatModuleObserverManager.getInstance().unregisterObserver(observe, types);
    }
}
