package com.brirevan.wechat.ui.adapter.chatlist;

public class ChatItemViewHelper {
}
