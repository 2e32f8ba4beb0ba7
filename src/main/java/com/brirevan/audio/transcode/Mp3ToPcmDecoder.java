/*
 * Decodes MP3 data to PCM by feeding the native Mp3Decoder 128-byte chunks and writing whatever
 * byte count each call returns. The native decoder is created per call and released in finally.
 * The reported 8000 Hz mono format is fixed, not read from the stream.
 */
package com.brirevan.audio.transcode;

import com.brirevan.audio.util.Mp3Decoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 将 MP3 数据解码为 PCM
 */
public class Mp3ToPcmDecoder implements AudioTranscoder.Decoder {

    @Override
    public AudioTranscoder.AudioFormat decode(InputStream is, OutputStream os) throws IOException {
        Mp3Decoder decoder = new Mp3Decoder();
        decoder.init();
        try {
            final int size = 128;
            byte[] in = new byte[size];
            final int outSize = 10000;
            byte[] decodeBuf = new byte[outSize];
            byte[] out = new byte[outSize];
            int count;
            while ((count = is.read(in)) != -1) {
                int outputSize = decoder.decode(in, count, decodeBuf, out);
                os.write(out, 0, outputSize);
            }
        } finally {
            decoder.exit();
        }
        return new AudioTranscoder.AudioFormat(8000, 1);
    }

}
