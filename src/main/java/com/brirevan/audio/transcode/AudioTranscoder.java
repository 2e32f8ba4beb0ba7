/*
 * Converts one audio file into another in two passes through a temporary file. The Decoder reads
 * the input and writes raw PCM into the temp file, returning an AudioFormat with sample rate and
 * channel count; the Encoder then reads that same temp file with that format and writes the output
 * file. All four streams are opened before decoding starts, and all are closed and the temp file
 * deleted in a finally block, whether or not the conversion succeeds.
 */
package com.brirevan.audio.transcode;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 功能描述：音频转码类，集成音频解码算法和音频编码算法<br/>
 */
public class AudioTranscoder {
    private final Context context;
    private final Encoder encoder;
    private final Decoder decoder;

    public AudioTranscoder(Context context, Decoder decoder, Encoder encoder) {
        this.context = context;
        this.encoder = encoder;
        this.decoder = decoder;
    }

    /**
     * 音频转码：先解码到临时文件，再从临时文件编码到输出文件
     *
     * @param in      输入文件
     * @param out     输出文件
     */
    public void transcode(File in, File out) throws IOException {
        InputStream is = null;
        OutputStream tempFos = null;
        InputStream tempFis = null;
        OutputStream fos = null;
        File tempFile = null;
        try {
            tempFile = createTempPcmFile();
            is = new FileInputStream(in);
            tempFos = new FileOutputStream(tempFile);
            // Opened on the still-empty temp file; it sees the PCM because decode has finished
            // writing before encode starts reading.
            tempFis = new FileInputStream(tempFile);
            fos = new FileOutputStream(out);

            AudioFormat format = decoder.decode(is, tempFos);
            encoder.encode(format, tempFis, fos);
        } catch (Exception e) {
            // IOException and TranscodeException pass through unchanged; any other exception is
            // wrapped in a TranscodeException.
            if (e instanceof IOException) {
                throw (IOException) e;
            } else if (e instanceof TranscodeException) {
                throw (TranscodeException) e;
            }
            throw new TranscodeException(e);
        } finally {
            // Streams are closed before the delete so the temp file is not held open; close
            // failures are only printed.
            closeQuietly(is);
            closeQuietly(tempFos);
            closeQuietly(tempFis);
            closeQuietly(fos);
            if (tempFile != null) {
                tempFile.delete();
            }
        }
    }

    private File createTempPcmFile() throws IOException {
        File pcm = File.createTempFile("transcode_audio", ".tmp");
        // The temp file is also marked for deletion at exit; transcode removes it once its streams are closed.
        pcm.deleteOnExit();
        return pcm;
    }

    /**
     * Accepts null so the finally block can run when an earlier constructor threw before every
     * stream was opened.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 音频编码算法
     */
    public interface Encoder {

        /**
         * 音频编码转换，对标准的输入输出流直接转换
         *
         * @param sourceFormat 源文件格式
         * @param in           输入流
         * @param out          输出流
         */
        void encode(AudioFormat sourceFormat, InputStream in, OutputStream out) throws IOException;

    }

    /**
     * 音频解码算法
     */
    public interface Decoder {

        /**
         * 音频解码转换，对标准的输入输出流直接转换
         *
         * @param in  输入流
         * @param out 输出流
         * @return 音频格式
         */
        AudioFormat decode(InputStream in, OutputStream out) throws IOException;

    }

    /**
     * Every decoder shown reports channels as 1.
     */
    public static class AudioFormat {

        public final int sampleRate;// 采样率
        public final int channels;

        public AudioFormat(int sampleRate, int channels) {
            this.sampleRate = sampleRate;
            this.channels = channels;
        }

    }

}
