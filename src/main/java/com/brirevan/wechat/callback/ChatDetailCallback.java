package com.brirevan.wechat.callback;

public interface ChatDetailCallback {
}
