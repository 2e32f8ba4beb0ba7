package com.brirevan.wechat.observer.event;

/**
 * description : eventBus事件，用来刷新家长会话父UI的是否显示，在他人取消绑定或者本人取消绑定手表时
 */
public class RefreshAdapterEvent {
    /**
     * This is false until setRefresh is called.
     */
    private boolean refresh;

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    @Override
    public String toString() {
        return "RefreshAdapterEvent{" +
                "isRefresh=" + refresh +
                '}';
    }
}
