package com.brirevan.wechat.manager.audio;

public class AudioPlayManager {
}
