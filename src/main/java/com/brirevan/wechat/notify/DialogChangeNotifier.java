package com.brirevan.wechat.notify;

public class DialogChangeNotifier {
}
