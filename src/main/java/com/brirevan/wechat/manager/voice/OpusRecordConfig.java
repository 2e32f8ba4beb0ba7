/*
 * Constants for Opus recording: sample rates in hertz, a 60 ms frame length, a packet length, and
 * the keys under which the sample rate and bit rate are stored.
 */
package com.brirevan.wechat.manager.voice;

/**
 * Description : opus 录音配置信息
 */
public class OpusRecordConfig {
    public static final int SAMPLE_RATE_WIDEBAND = 16000;
    /**
     * Same value as wideband; at 16000 Hz one 60 ms frame holds 16000 * 60 / 1000 = 960 samples.
     */
    public static final int SAMPLE_RATE_DEFAULT = 16000;
    public static final int SAMPLE_RATE_NARROWBAND = 8000;

    /**
     * 帧持续时间 - 毫秒
     */
    public static final int FRAME_DURATION_MS = 60;

    public static final int PACKET_LENGTH = 15;

    /**
     * 持久化的key
     */
    public static final String KEY_SAMPLE_RATE = "key_opus_record_sample_rate";


    public static final String KEY_BIT_RATE = "key_opus_record_bit_rate";
}
