package com.brirevan.wechat.contract;

public interface ISendMsgView {
}
