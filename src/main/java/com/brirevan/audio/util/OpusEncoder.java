package com.brirevan.audio.util;

/**
 * Opus 编码（native）：init 返回编码器句柄，encode 把一帧 16 bit PCM 编为 Opus 包，exit 释放句柄
 */
public class OpusEncoder {

    static {
        // Loaded when the class is first used; a missing library fails there.
        System.loadLibrary("opus-lib");
    }

    /**
     * @return 编码器句柄，失败时为 0
     */
    public static native long init(int sampleRate, int bitrate);

    /**
     * @return 编码后的字节数
     */
    public static native int encode(long handle, byte[] pcm, int frameSamples, byte[] out, int outSize);

    public static native void exit(long handle);
}
