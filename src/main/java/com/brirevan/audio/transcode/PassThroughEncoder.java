/*
 * Copies the input to the output unchanged in 8 KB chunks and ignores the source format, so with
 * AudioTranscoder the output file holds the decoder's raw PCM.
 */
package com.brirevan.audio.transcode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 不做任何转码，直接复制数据
 */
public class PassThroughEncoder implements AudioTranscoder.Encoder {

    @Override
    public void encode(AudioTranscoder.AudioFormat sourceFormat, InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[8192];

        int count;
        while ((count = is.read(buffer)) != -1) {
            os.write(buffer, 0, count);
        }
    }

}
