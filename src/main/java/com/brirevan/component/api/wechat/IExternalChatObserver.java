package com.brirevan.component.api.wechat;

public interface IExternalChatObserver {
}
