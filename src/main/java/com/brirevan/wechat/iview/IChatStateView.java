package com.brirevan.wechat.iview;

public interface IChatStateView {
}
