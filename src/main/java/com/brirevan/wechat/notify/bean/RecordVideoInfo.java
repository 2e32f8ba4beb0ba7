package com.brirevan.wechat.notify.bean;

public class RecordVideoInfo {
}
