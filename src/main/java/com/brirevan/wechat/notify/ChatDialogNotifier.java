package com.brirevan.wechat.notify;

public class ChatDialogNotifier {
}
