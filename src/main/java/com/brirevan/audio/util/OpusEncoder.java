package com.brirevan.audio.util;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Opus 编码（concentus，纯 Java）：init 返回编码器句柄，encode 把一帧 16 bit PCM 编为 Opus 包，exit 释放句柄
 */
public class OpusEncoder {

    private static final AtomicLong NEXT_HANDLE = new AtomicLong();
    private static final Map<Long, io.github.jaredmdobson.concentus.OpusEncoder> ENCODERS = new ConcurrentHashMap<>();

    /**
     * @return 编码器句柄，失败时为 0
     */
    public static long init(int sampleRate, int bitrate) {
        try {
            io.github.jaredmdobson.concentus.OpusEncoder encoder = new io.github.jaredmdobson.concentus.OpusEncoder(
                    sampleRate, 1, OpusApplication.OPUS_APPLICATION_VOIP);
            encoder.setBitrate(bitrate);
            long handle = NEXT_HANDLE.incrementAndGet();
            ENCODERS.put(handle, encoder);
            return handle;
        } catch (OpusException e) {
            return 0;
        }
    }

    /**
     * @return 编码后的字节数
     */
    public static int encode(long handle, byte[] pcm, int frameSamples, byte[] out, int outSize) {
        try {
            return ENCODERS.get(handle).encode(pcm, 0, frameSamples, out, 0, outSize);
        } catch (OpusException e) {
            // a negative count, as libopus gives for an error
            return -1;
        }
    }

    public static void exit(long handle) {
        ENCODERS.remove(handle);
    }
}
