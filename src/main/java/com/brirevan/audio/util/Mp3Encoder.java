/*
 * Wraps a native MP3 encoder held by a long handle: init creates it, encode turns separate left
 * and right 16-bit PCM byte arrays into MP3 bytes, flush drains what remains, and exit releases
 * it. Static helpers size the PCM and MP3 arrays and split interleaved stereo PCM into the channel
 * arrays encode takes.
 */
package com.brirevan.audio.util;

public class Mp3Encoder {

    static {
        System.loadLibrary("mp3encoder-lib");
    }

    public class EncodeException extends Exception {
        public EncodeException(String message) {
            super(message);
        }
    }

    /**
     * Stays -1 until init stores the value from _init; encode, flush and exit pass whatever it
     * currently holds.
     */
    private long handle = -1;

    // 固定为双声道
    private static final int channelCount = 2;

    /**
     * 可容纳 samplePerChannel 个 16 bit 采样（每声道）的 pcm 字节数
     */
    public static int getInputBufferSize(int samplePerChannel, int channelNum) {
        // Two bytes per 16-bit sample times the channels, e.g. 1024 samples in stereo gives 1024 *
        // 2 * 2 = 4096 bytes.
        return samplePerChannel * 2 * channelNum;
    }

    /**
     *
     * pcm分为左右声道数据
     *
     * @param pcm 输入：原始pcm数组
     * @param pcmLen 要读取pcm的长度
     * @param pcmL 输出：左声道数组
     * @param pcmR 输出：右声道数组
     * @return 可放入lame_encode_buffer()的采样点个数
     */
    public static int splitStereo(byte[] pcm, int pcmLen, byte[] pcmL, byte[] pcmR) {
        if (pcmL.length < pcmLen / 2 || pcmR.length < pcmLen / 2) {
            throw new IllegalArgumentException("buffer to short");
        }

        // Uses the fixed stereo count, so pcmLen 4096 gives 4096 / 2 / 2 = 1024 samples per
        // channel and 2048 loop passes.
        int bufferSize = samplesPerChannel(pcmLen,channelCount);
        for (int i = 0; i < bufferSize * 2; i = i + 1) {
            // 端序
            if (i % 2 == 0) {
                //偶数放在左声道
                System.arraycopy(pcm,(i) * 2,pcmL,i,2);
            } else {
                //奇数放在右声道
                System.arraycopy(pcm,(i) * 2,pcmR,i - 1,2);
            }
        }

        return bufferSize;
    }

    public static int samplesPerChannel(int pcmLen, int channelCount) {
        return pcmLen / 2 / channelCount;
    }

    /**
     * mp3的编码缓冲区
     *
     * @param samplePerChannel 可放入lame_encode_buffer的采样点个数
     * @return 可用于lame_encode_buffer的mp3输出数组大小
     */
    public static int mp3BufferSize(int samplePerChannel) {
        // 7200 bytes plus 1.25 per sample, truncated; 1152 samples give 7200 + 1440 = 8640.
        return (int) (7200 + samplePerChannel * 1.25);
    }

    /**
     * 初始化编码器
     *
     * @param sampleRate      采样率
     * @param channelNum      通道
     * @param bitrate        比特率
     */
    public void init(int sampleRate, int channelNum, int bitrate) {
        this.handle = _init(sampleRate,channelNum,bitrate);
    }

    public int encode(byte[] pcmL, byte[] pcmR, int samplePerChannel, byte[] mp3) throws EncodeException {
        int encBytes = _encode(this.handle,pcmL,pcmR,samplePerChannel,mp3,mp3.length);

        // -1 and -3 become unchecked exceptions, -2 and -4 the checked EncodeException; any other
        // value, other negatives included, is returned as the MP3 byte count.
        switch (encBytes) {
            case -1:
                throw new IllegalArgumentException("mp3buf was too small");
            case -2:
                throw new EncodeException("malloc() problem");
            case -3:
                throw new IllegalStateException("lame_init_params() not called");
            case -4:
                throw new EncodeException("psycho acoustic problems");
            default:
                return encBytes;
        }
    }

    public int flush(byte[] mp3Buff) {
        return _flush(this.handle,mp3Buff,mp3Buff.length);
    }

    public void exit() {
        _exit(this.handle);
    }

    private static native long _init(int sampleRate, int channelNum, int bitrate);

    private static native int _encode(long handle, byte[] pcmL, byte[] pcmR, int samplePerChannel, byte[]
            mp3buf, int mp3bufSize);

    private static native int _flush(long handle, byte[] mp3buf, int size);

    private static native void _exit(long handle);

    public static int pcmBufferSize(int samplePerChannel, int channelCount) {
        return samplePerChannel * 2 * channelCount;
    }

}
