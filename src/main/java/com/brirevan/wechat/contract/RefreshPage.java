package com.brirevan.wechat.contract;

public interface RefreshPage {
}
