/*
 * Encodes PCM to MP3 with the native Mp3Encoder, using the source sample rate, one channel and the
 * bit rate given at construction. Input is read in chunks sized for 1000 samples per channel; each
 * chunk's byte count is converted to a sample count and the chunk is encoded into mp3Buffer. flush
 * then writes the remaining output before exit releases the encoder.
 */
package com.brirevan.audio.transcode;

import com.brirevan.audio.util.Mp3Encoder;
import com.brirevan.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Mp3TranscodeEncoder implements AudioTranscoder.Encoder {
    private static final String TAG = "Mp3TranscodeEncoder";

    private static final int CHANNEL_COUNT = 1;
    private final int bitRate;

    public Mp3TranscodeEncoder(int bitRate) {
        this.bitRate = bitRate;
    }

    /**
     * 将输入流中的 PCM 数据编码成 mp3 格式
     */
    @Override
    public void encode(AudioTranscoder.AudioFormat sourceFormat, InputStream is, OutputStream os) throws IOException {
        final int size = 1000;
        byte[] input = new byte[Mp3Encoder.getInputBufferSize(size, CHANNEL_COUNT)];
        byte[] output = new byte[input.length];
        byte[] mp3Buffer = new byte[Mp3Encoder.mp3BufferSize(size)];

        Mp3Encoder encoder = new Mp3Encoder();
        encoder.init(sourceFormat.sampleRate, CHANNEL_COUNT, bitRate);

        int count;
        while ((count = is.read(input)) != -1) {
            int sampleCount = Mp3Encoder.samplesPerChannel(count, CHANNEL_COUNT);
            int outputSize;
            try {
                outputSize = encoder.encode(input, output, sampleCount, mp3Buffer);
            } catch (Mp3Encoder.EncodeException e) {
                // A rejected chunk is logged and skipped, so its audio is dropped while later
                // chunks are still encoded.
                LogUtil.w(TAG, e);
                // 编码失败
                continue;
            }
            os.write(mp3Buffer, 0, outputSize);
        }
        os.write(mp3Buffer, 0, encoder.flush(mp3Buffer));
        encoder.exit();
    }

}
