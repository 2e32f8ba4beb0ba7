package com.brirevan.audio.config;

/**
 * 音频相关配置常量
 */
public interface AudioConstants {

    /**
     * 语音录制超时时长，单位为 毫秒
     */
    long TIMEOUT_MS = 15 * 1000;

    /**
     * 录制帧数
     */
    int FRAME_LIMIT = 150;

    /**
     * 取 20 毫秒音频数据 需要的 byte 长度
     */
    int BUFFER_BYTES = 320;

    /**
     * AMR 编码格式的音频 一个 Frame 的字节长度
     */
    int AMR_FRAME_BYTES = 13;

    /**
     * 采样率
     */
    int SAMPLE_RATE_HZ = 16000;
}
