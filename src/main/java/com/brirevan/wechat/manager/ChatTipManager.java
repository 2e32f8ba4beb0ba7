package com.brirevan.wechat.manager;

public class ChatTipManager {
}
