package com.brirevan.wechat.event.bean;

public class VideoSaveEvent {
}
