package com.brirevan.wechat.model.impl;

public class VideoChatServiceImpl {
}
