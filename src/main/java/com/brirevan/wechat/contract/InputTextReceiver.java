package com.brirevan.wechat.contract;

public interface InputTextReceiver {
}
