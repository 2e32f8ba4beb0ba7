package com.brirevan.audio.util;

/**
 * Opus 解码（native）：init 返回解码器句柄，decode 把一个 Opus 包解为 16 bit PCM，exit 释放句柄
 */
public class OpusDecoder {

    static {
        // Loaded when the class is first used; a missing library fails there.
        System.loadLibrary("opus-lib");
    }

    /**
     * @return 解码器句柄，失败时为 0
     */
    public static native long init(int sampleRate);

    /**
     * @return 解码后的 PCM 字节数
     */
    public static native int decode(long handle, byte[] packet, int packetSize, byte[] pcm, int frameSamples);

    public static native void exit(long handle);
}
