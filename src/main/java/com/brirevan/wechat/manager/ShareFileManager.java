package com.brirevan.wechat.manager;

public class ShareFileManager {
}
