package com.brirevan.wechat.manager.videorecord;

public interface RecordFocusListener {
}
