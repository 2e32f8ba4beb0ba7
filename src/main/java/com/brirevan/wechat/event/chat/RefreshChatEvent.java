package com.brirevan.wechat.event.chat;

public class RefreshChatEvent {
}
