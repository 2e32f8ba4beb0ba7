package com.brirevan.wechat.behavior;

public class ChatBehavior {
}
