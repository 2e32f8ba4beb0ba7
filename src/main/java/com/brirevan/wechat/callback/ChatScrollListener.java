package com.brirevan.wechat.callback;

public interface ChatScrollListener {
}
