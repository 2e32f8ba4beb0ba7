package com.brirevan.wechat.manager.videorecord;

public class DefaultVideoRecorder {
}
