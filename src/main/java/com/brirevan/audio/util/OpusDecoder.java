package com.brirevan.audio.util;

import io.github.jaredmdobson.concentus.OpusException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Opus 解码（concentus，纯 Java）：init 返回解码器句柄，decode 把一个 Opus 包解为 16 bit PCM，exit 释放句柄
 */
public class OpusDecoder {

    private static final AtomicLong NEXT_HANDLE = new AtomicLong();
    private static final Map<Long, io.github.jaredmdobson.concentus.OpusDecoder> DECODERS = new ConcurrentHashMap<>();

    /**
     * @return 解码器句柄，失败时为 0
     */
    public static long init(int sampleRate) {
        try {
            long handle = NEXT_HANDLE.incrementAndGet();
            DECODERS.put(handle, new io.github.jaredmdobson.concentus.OpusDecoder(sampleRate, 1));
            return handle;
        } catch (OpusException e) {
            return 0;
        }
    }

    /**
     * @return 解码后的 PCM 字节数
     */
    public static int decode(long handle, byte[] packet, int packetSize, byte[] pcm, int frameSamples) {
        try {
            // frameSamples bounds the samples decoded, as far as pcm holds them
            return 2 * DECODERS.get(handle).decode(packet, 0, packetSize, pcm, 0,
                    Math.min(frameSamples, pcm.length / 2), false);
        } catch (OpusException e) {
            // a negative count, as libopus gives for an error
            return -1;
        }
    }

    public static void exit(long handle) {
        DECODERS.remove(handle);
    }
}
