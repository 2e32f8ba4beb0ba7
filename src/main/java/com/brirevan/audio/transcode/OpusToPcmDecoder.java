/*
 * Decodes a length-prefixed Opus file to 16-bit mono PCM. A 9-byte header supplies the sample
 * rate. Each segment that follows is a length byte plus that many encoded bytes, decoded by the
 * native OpusDecoder with a 20 ms frame size and written out.
 */
package com.brirevan.audio.transcode;

import com.brirevan.audio.util.OpusDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 解码 Opus 文件为 PCM，9 字节的 header 不写入输出
 */
public class OpusToPcmDecoder implements AudioTranscoder.Decoder {
    private static final int HEADER_LENGTH = 9;

    @Override
    public AudioTranscoder.AudioFormat decode(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[640];

        // 文件以一个 9 个字节长度的 header 开头
        int size = is.read(buffer, 0, HEADER_LENGTH);
        if (size != HEADER_LENGTH) {
            throw new TranscodeException("header not invalid");
        }
        // header 的 第 8、9 字节保存了原始音频采样率，是一个 16 bit 的数字
        final int sampleRateBegin = 7;
        // Little-endian: 0x80 at index 7 and 0x3E at index 8 give 0x3E80 = 16000 Hz.
        int sampleRate = ((buffer[sampleRateBegin + 1] & 0xFF) << 8) | (buffer[sampleRateBegin] & 0xFF);
        long opusDecoderHandle = OpusDecoder.init(sampleRate);
        // 每帧 20 毫秒的采样数，输出为 16 bit 单声道 PCM
        final int frameSamples = (int) (sampleRate * 0.02F);
        // At 16000 Hz a frame is 320 samples or 640 bytes; 48000 Hz enlarges the array to 1920
        // bytes.
        byte[] pcm = new byte[Math.max(buffer.length, frameSamples * 2)];

        // 每段数据前有一个字节表示该段长度
        int segmentSize;
        while ((segmentSize = is.read()) != -1) {
            byte[] segment = new byte[segmentSize];
            size = is.read(segment);
            if (size != segmentSize) {
                throw new IOException();
            }
            int decodedSize = OpusDecoder.decode(opusDecoderHandle, segment, segmentSize, pcm, frameSamples);
            os.write(pcm, 0, decodedSize);
        }

        OpusDecoder.exit(opusDecoderHandle);

        return new AudioTranscoder.AudioFormat(sampleRate, 1);
    }

}
