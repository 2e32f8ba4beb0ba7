package com.brirevan.wechat.event.chat;

/**
 * EventBus 事件：要求单聊列表刷新（refresh 为 true）或只重新定位
 */
public class RefreshChatEvent {

    private final boolean refresh;

    public RefreshChatEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
