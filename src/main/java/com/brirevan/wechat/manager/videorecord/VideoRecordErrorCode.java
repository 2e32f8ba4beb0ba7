package com.brirevan.wechat.manager.videorecord;

/**
 * 描述：视频录制错误信息抽象
 */

public interface VideoRecordErrorCode {
    //空段
    int ERROR_EMPTY_SECTIONS = 2;
    //安装视频编码器失败
    int ERROR_SETUP_VIDEO_ENCODER_FAILED = 6;
    //不支持的Android版本
    int ERROR_UNSUPPORTED_ANDROID_VERSION = 9;
}
