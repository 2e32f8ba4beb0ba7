/*
 * Decodes one audio file to raw PCM bytes with MediaExtractor and MediaCodec, running the decode
 * on a background thread and handing the collected chunks to a listener. prepare() finds the first
 * audio track, copies its format values into a ConvertVoiceBean, then configures and starts a
 * decoder for that track. startDecoding() runs a loop that picks one of two drain routines by MIME
 * type, device maker and API level. Each routine moves samples from the extractor into the codec,
 * copies the decoded output through onPcmDecoded into pcmChunks, and sets codeOver when input ends
 * or a step fails. The static helpers isSupported and getDurationMs open and release their own
 * extractor and never touch instance state.
 */
package com.brirevan.wechat.manager.voice;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 功能
 * <ol>
 * <li> 使用{@link MediaExtractor}和{@link MediaCodec}进行音频解码的工具，本类只完成了解码</li>
 * </ol>
 * <p/>
 * 用法<br/>
 * <ol>
 * <li> 使用{@link #create()} 创建对象</li>
 * <li> 设置{@link #setFilePath(String)}</li>
 * <li> 调用{@link #prepare()}方法</li>
 * <li> 使用{@link #setOnCompleteListener(OnCompleteListener)}监控
 * {@link OnCompleteListener#onCompleted(ConvertVoiceBean)}方法</li>
 * <li> 调用{@link #startDecoding()}开启解码</li>
 * <li> 在{@link OnCompleteListener#onCompleted(ConvertVoiceBean)}里面获取原始的PCM字节数据</li>
 * <li> 记得在合适的地方调用{@link #release()}回收资源</li>
 * </ol>
 */

public class AmrConverter {

    private static final String TAG = "convertToAmr";
    /**
     * The decode thread loops until this is true; the drain routines set it when input ends or
     * fails, and release() sets it while the thread is alive.
     */
    private boolean                 codeOver = false;
    private String                  filePath;
    /**
     * Created by startDecoding(); release() interrupts it only if it is still alive.
     */
    private Thread                  decodeThread;
    private MediaExtractor          extractor;
    private MediaCodec              codec;
    private MediaCodec.BufferInfo   bufferInfo;
    /**
     * Both arrays are fetched once after codec.start() and are indexed only by the pre-Lollipop
     * path; the Lollipop path asks the codec for each buffer by index instead.
     */
    private ByteBuffer[]            inputBuffers;
    private ByteBuffer[]            outputBuffers;
    private OnCompleteListener      listener;
    /**
     * Replaced with a new list on each prepare(), so a reused instance starts empty; all reads and
     * writes go through a lock on the class object, which every instance shares.
     */
    private ArrayList<byte[]>          pcmChunks;
    /**
     * Filled in initDecoder() with the source path, MIME type and the chosen track's format
     * values, then passed to the listener on completion.
     */
    private ConvertVoiceBean                 voiceBean;
    // 统计错误次数
    private AtomicInteger                   errorCount = new AtomicInteger(0);

    public static final String  MIME_MPEG  = "audio/mpeg";
    public static final String  MIME_AAC   = "audio/mp4a-latm";
    public static final String  MIME_RAW   = "audio/raw";
    public static final String  MIME_3GPP  = "audio/3gpp";
    public static final String  MIME_VORBIS  = "audio/vorbis";

    /**
     * MPEG, AAC, raw audio and AMR-NB (which the extractor reports as 3GPP) count as supported;
     * the Vorbis constant is not in this list.
     */
    static List<String> SUPPORTED_MIME_TYPES = new ArrayList<String>(4);
    static {
        SUPPORTED_MIME_TYPES.add(MIME_MPEG);
        SUPPORTED_MIME_TYPES.add(MIME_AAC);
        SUPPORTED_MIME_TYPES.add(MIME_RAW);
        SUPPORTED_MIME_TYPES.add(MIME_3GPP);
    }

    /**
     * 主要功能：通过该方法来创建 本类的实例
     *
     * @return 本类实例
     */
    public static AmrConverter create() {
        return new AmrConverter();
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * 主要功能：准备前，相关操作后才能调用{@link #startDecoding()}
     */
    public void prepare() {
        // A null or empty path throws here, before any extractor or codec is created.
        if (TextUtils.isEmpty(filePath)) {
            throw new IllegalArgumentException("mSrcPath can't be null");
        }
        pcmChunks = new ArrayList<byte[]>();
        initDecoder();
    }

    /**
     * Returns false below Jelly Bean, when the file has no tracks, or when opening it throws
     * IOException; the extractor is released in the finally block even on the early return.
     */
    public static boolean isSupported(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            MediaExtractor extractor = null;
            try {
                extractor = new MediaExtractor();
                extractor.setDataSource(path);
                // 只检查第一条数据流
                if (extractor.getTrackCount() > 0) {
                    // Only track 0 is tested, so a file whose first track is not audio returns
                    // false even if a later track is a supported audio track.
                    MediaFormat mediaFormat = extractor.getTrackFormat(0);
                    String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                    boolean isSupportAudioFormat = SUPPORTED_MIME_TYPES.contains(mime);
                    LogUtil.d(TAG, "share external voice " + " ,isSupportAudioFormat" + " mediaFormat:" + mediaFormat);
                    return isSupportAudioFormat;
                }
            } catch (IOException e) {
                LogUtil.e(TAG, e);
            } finally {
                if (extractor != null) {
                    extractor.release();
                }
            }
        }
        return false;
    }

    /**
     * 主要功能：获取此音频的时长
     *
     * @param path file path
     *
     * @return audio file''s duration
     */
    public static long getDurationMs(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            MediaExtractor extractor = null;
            try {
                extractor = new MediaExtractor();
                extractor.setDataSource(path);
                // Unlike isSupported, every track is scanned and the first one whose MIME type
                // starts with "audio" decides the result.
                for (int i = 0 ; i < extractor.getTrackCount() ; i++) {
                    MediaFormat mediaFormat = extractor.getTrackFormat(i);
                    String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                    if (!mime.startsWith("audio")) {
                        continue;
                    }
                    long duration = mediaFormat.containsKey(MediaFormat.KEY_DURATION) ?
                            mediaFormat.getLong(MediaFormat.KEY_DURATION) : 0;
                    // KEY_DURATION is in microseconds, so 3,500,000 becomes 3500 ms; a track
                    // without the key gives 0.
                    return duration / 1000;
                }
            } catch (IOException e) {
                LogUtil.e(TAG, e);
            } finally {
                if (extractor != null) {
                    extractor.release();
                }
            }
        }
        return 0;
    }

    /**
     * setMimeFormat runs for every track visited, so if no track is audio the bean keeps the last
     * track's MIME type and no codec is created.
     */
    private void initDecoder() {
        voiceBean = new ConvertVoiceBean();
        voiceBean.setSourcePath(filePath);
        MediaFormat mediaFormat = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                extractor = new MediaExtractor();
                extractor.setDataSource(filePath);
                // 遍历出所有的数据流
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    mediaFormat = extractor.getTrackFormat(i);
                    String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                    voiceBean.setMimeFormat(mime);
                    if (!mime.startsWith("audio")) {
                        continue;
                    }
                    // Missing keys fall back to 32000 bit/s, 44100 Hz, one channel and a zero
                    // duration.
                    int bitRate = mediaFormat.containsKey(MediaFormat.KEY_BIT_RATE) ?
                            mediaFormat.getInteger(MediaFormat.KEY_BIT_RATE) : 32000;
                    voiceBean.setBitRate(bitRate);
                    int sampleRate = mediaFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE) ?
                            mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 44100;
                    voiceBean.setSampleRate(sampleRate);
                    int channelCount = mediaFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ?
                            mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 1;
                    voiceBean.setChannelCount(channelCount);
                    long duration = mediaFormat.containsKey(MediaFormat.KEY_DURATION) ?
                            mediaFormat.getLong(MediaFormat.KEY_DURATION) : 0;
                    // The bean keeps the duration in microseconds, unlike getDurationMs, which
                    // returns milliseconds.
                    voiceBean.setDuration(duration);
                    // The track must be selected before readSampleData, which reads only from
                    // selected tracks.
                    extractor.selectTrack(i);
                    codec = MediaCodec.createDecoderByType(mime);
                    LogUtil.d(TAG,"share external voice " + " ,mediaFormat:" + mediaFormat);
                    // No surface, no crypto and flags 0 configure the codec as a plain decoder
                    // whose output stays in byte buffers.
                    codec.configure(mediaFormat, null, null, 0);
                    break;
                }

                // With no audio track the method returns quietly: prepare() does not throw and the
                // codec and buffer arrays stay null.
                if (codec == null) {
                    LogUtil.e(TAG,"create mMediaCodec failed");
                    return;
                }

                codec.start();
                // This callback fires only if the listener was set before prepare().
                if (listener != null) {
                    listener.onDurationReady(voiceBean.getDuration());
                }
                // The arrays are valid only after start(), so these calls must follow it.
                inputBuffers = codec.getInputBuffers();
                outputBuffers = codec.getOutputBuffers();
                bufferInfo = new MediaCodec.BufferInfo();
                LogUtil.d(TAG, "buffers:" + inputBuffers.length);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, e);
            // An IOException from setDataSource or createDecoderByType leaves prepare() as an
            // IllegalStateException with the cause attached.
            throw new IllegalStateException("open data source failed", e);
        }
    }

    public void startDecoding() {
        // Each call starts a new thread, and prepare() must have run first because the drain
        // routines use the codec, extractor and bean it sets up.
        decodeThread = new Thread(new DecodeRunnable());
        decodeThread.start();
    }

    private class DecodeRunnable implements Runnable {
        @Override
        public void run() {
            while (!codeOver) {
                // MPEG on any maker other than Samsung takes the older path whatever the API
                // level; everything else uses the Lollipop path from API 21 and the older path
                // from API 16.
                if (MIME_MPEG.equals(voiceBean.getMimeFormat()) && !Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {
                    drainBuffersPreLollipop();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Android5.0以上
                    drainBuffersLollipop();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    drainBuffersPreLollipop();
                }
            }
        }
    }

    /**
     * 交错的双字节采样数据换位的逻辑，只返回偶数位置的采样
     *
     * @param buff 需要换位的字节数据
     *
     * @return 返回转换之后的数据
     */
    public static byte[] deinterleave(byte[] buff) {
        // Works on 2-byte units: for an 8-byte input, units at bytes 0–1 and 4–5 go into r, while
        // those at 2–3 and 6–7 go into l, so r keeps every other 16-bit sample at half the length.
        int half = buff.length / 2;
        byte[] r = new byte[half];
        byte[] l = new byte[half];

        for (int i = 0; i < half; i++) {
            if ((i % 2) == 0) {
                System.arraycopy(buff, i * 2, r, i, 2);
            } else {
                System.arraycopy(buff, i * 2, l, i - 1, 2);
            }
        }
        return r;
    }

    /**
     * 处理解码出的PCM数据
     *
     * @param b1 字节数据
     */
    private void onPcmDecoded(byte[] b1) {
        // The lock guards pcmChunks against pollPcm and is taken on the class, so decoders in
        // different instances wait on each other here too.
        synchronized (AmrConverter.class) {
            LogUtil.d(TAG, "voice decoding... mVoiceBean.getChannelCount():" + voiceBean.getChannelCount());
            byte[] b;
            int channelCount = voiceBean.getChannelCount();
            switch (channelCount) {
                case 2: // 左右声道
                case 4: // 四通道
                    // One pass keeps one sample in two, so a 4096-byte chunk becomes 2048 bytes.
                    b = deinterleave(b1); // 换位
                    if ((MIME_AAC.equals(voiceBean.getMimeFormat()) && voiceBean.getSampleRate() == 22050)
                            || channelCount == 4) {
                        // A second pass for four channels, or for AAC at 22050 Hz, quarters the
                        // chunk, so 4096 bytes become 1024.
                        b = deinterleave(b); // 2次换位
                    }
                    pcmChunks.add(b);
                    break;
                // Mono and any channel count other than 2 or 4 are stored unchanged.
                default:
                    pcmChunks.add(b1);
            }

        }
    }

    /**
     * pop up the cached pcm data
     *
     * @return the data cached previous
     */
    private byte[] pollPcm() {
        synchronized (AmrConverter.class) {
            // Returns null rather than blocking when nothing has been decoded yet.
            if (pcmChunks.isEmpty()) {
                return null;
            }
            byte[] buf = pcmChunks.get(0);
            // remove(Object) compares arrays by identity and removes the first match, which is the
            // element just read from index 0.
            pcmChunks.remove(buf);
            return buf;
        }
    }

    /**
     * 主要功能：android 5.0 以前，以及非三星设备解码mp3时使用
     */
    private void drainBuffersPreLollipop() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }

        if (inputBuffers != null) {
            try {
                // Each pass feeds at most inputBuffers.length - 1 samples; dequeueInputBuffer(-1)
                // waits with no timeout until a buffer is free.
                for (int index = 0; index < inputBuffers.length - 1; index++) { // TODO 为什么用 buffers.length -1
                    int bufferIndex = codec.dequeueInputBuffer(-1);
                    // A negative index ends the whole decode at once, without draining output or
                    // notifying the listener.
                    if (bufferIndex < 0) {
                        codeOver = true;
                        LogUtil.d(TAG,"mCodeOver true,index:" + index);
                        return;
                    }

                    ByteBuffer dstBuf = inputBuffers[bufferIndex];
                    ((Buffer) dstBuf).clear();
                    int sampleSize = extractor.readSampleData(dstBuf, 0 /*offset*/);

                    // No end-of-stream flag is queued to the codec. Reaching the end sets
                    // codeOver and stops taking input buffers; the outer loop stops after this pass.
                    if (sampleSize < 0) {
                        codeOver = true;
                        LogUtil.d(TAG,"mCodeOver true,index:" + index);
                        break;
                    } else {
                        // Every sample is queued with presentation time 0, and the extractor
                        // advances only after the sample has been handed over.
                        codec.queueInputBuffer(bufferIndex, 0 /*offset*/, sampleSize, 0, 0 /*flags*/);
                        extractor.advance();
                    }
                }

                // The 10000 µs (10 ms) timeout bounds each wait. The format change comes before
                // the first output and is passed over; any other negative result ends the drain
                // loop. Input buffers come back only as their outputs are released, so the next
                // pass's dequeueInputBuffer(-1) would wait for ever on outputs left undrained.
                int res = codec.dequeueOutputBuffer(bufferInfo, 10000);
                if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    res = codec.dequeueOutputBuffer(bufferInfo, 10000);
                }
                while (res >= 0) {
                    ByteBuffer buf = outputBuffers[res];
                    byte[] b = new byte[bufferInfo.size];
                    // Copies bufferInfo.size bytes from the buffer's current position; this path
                    // does not move the position to bufferInfo.offset as the Lollipop path does.
                    buf.get(b);
                    ((Buffer) buf).clear();
                    onPcmDecoded(b);
                    // Releasing the output buffer gives it back to the codec, which in turn frees
                    // input buffers for the next pass.
                    codec.releaseOutputBuffer(res, false);
                    res = codec.dequeueOutputBuffer(bufferInfo, 10000);
                }

                // The listener hears of completion only on the pass that set codeOver, after that
                // pass's output has been drained.
                if (codeOver) {
                    LogUtil.d(TAG,"mCodeOver true callOnCompleted");
                    notifyCompleted();
                }
            } catch (Exception e) {
                // Any failure ends decoding and still reports whatever chunks were collected so
                // far.
                LogUtil.e(TAG, e);
                codeOver = true;
                LogUtil.d(TAG,"mCodeOver true callOnCompleted");
                notifyCompleted();
            }
        }
    }

    private void drainBuffersLollipop() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        boolean   decodeFlaw    = false;
        boolean   inputEos      = false;

        // Runs until the end-of-stream output, a negative input index, the error limit, or an exception.
        while (!decodeFlaw) {
            try {
                // Once end of stream has been queued no further input is requested, and -1 lets
                // the loop go straight to draining output.
                int inIndex = inputEos ? -1 : codec.dequeueInputBuffer(-1L);
                if (inIndex >= 0) {
                    ByteBuffer buffer = codec.getInputBuffer(inIndex);
                    if (buffer != null) {
                        int sampleSize = extractor.readSampleData(buffer, 0);
                        if (sampleSize < 0) {
                            // An empty buffer flagged END_OF_STREAM tells the decoder to flush
                            // what it holds and later mark its last output the same way.
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputEos = true;
                            codeOver = true;
                            LogUtil.d(TAG,"mCodeOver true");
                        } else {
                            // The real sample time is passed here, unlike the pre-Lollipop path.
                            long presentationTimeUs = extractor.getSampleTime();
                            codec.queueInputBuffer(inIndex, 0, sampleSize, presentationTimeUs, 0);
                            extractor.advance();
                        }
                    }
                } else if (!inputEos) {
                    codeOver = true;
                    decodeFlaw = true;
                    LogUtil.d(TAG,"mCodeOver true");
                }

                // 10000 µs bounds each wait, so with no output ready the outer loop returns to the
                // input side after about 10 ms.
                int outIndex = codec.dequeueOutputBuffer(bufferInfo, 10000L);
                while (outIndex >= 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(outIndex);
                    // An empty or null output buffer is released and the next one is dequeued.
                    // errorCount is shared by every drain pass and is
                    // reset only in release(). Because getAndIncrement returns the previous value,
                    // decoding stops on the 201st such occurrence.
                    boolean outSizeNotZero = bufferInfo.size != 0;
                    // The end-of-stream flag is read before the next dequeue overwrites
                    // bufferInfo.
                    boolean outputEos = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    if (outSizeNotZero && buffer != null) {
                        // 只读取输出缓冲区中的有效数据区间
                        ((Buffer) buffer).position(bufferInfo.offset);
                        ((Buffer) buffer).limit(bufferInfo.offset + bufferInfo.size);
                        byte[] b = new byte[bufferInfo.size];
                        buffer.get(b);
                        ((Buffer) buffer).clear();

                        onPcmDecoded(b);

                        codec.releaseOutputBuffer(outIndex, false);

                        outIndex = codec.dequeueOutputBuffer(bufferInfo, 10000L);
                    } else {
                        int errTimes = errorCount.getAndIncrement();
                        LogUtil.d(TAG,"mErrorTimes:" + errTimes);
                        if (errTimes >= 200) {
                            LogUtil.e(TAG,"错误次数过多，避免无限循环解析，停止解析动作:" + errTimes);
                            decodeFlaw = true;
                            codeOver = true;
                            LogUtil.d(TAG,"mCodeOver true callOnCompleted");
                            notifyCompleted();
                            break;
                        }
                        codec.releaseOutputBuffer(outIndex, false);
                        outIndex = codec.dequeueOutputBuffer(bufferInfo, 10000L);
                    }
                    // Tested after the buffer is released, so the final flagged buffer's data is
                    // kept before the loop ends.
                    if (outputEos) {
                        decodeFlaw = true;
                        break;
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e);
                codeOver = true;
                LogUtil.d(TAG,"mCodeOver true");
                break;
            }
        }
        // Every path that sets codeOver also makes the outer run loop stop after this method
        // returns.
        if (codeOver) {
            LogUtil.d(TAG,"mCodeOver true callOnCompleted");
            notifyCompleted();
        }
    }

    private void notifyCompleted() {
        // With no listener nothing is delivered, and the chunks stay in pcmChunks.
        if (listener != null) {
            voiceBean.setFrames(pcmChunks);
            listener.onCompleted(voiceBean);
        }
    }

    /**
     * 主要功能：回收资源
     */
    public void release() {
        // The counter is reset first, so a later decode starts with a fresh limit of empty
        // outputs.
        errorCount.set(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                // codeOver is set only when the thread is still running, so its loop exits after
                // the current drain pass.
                if (decodeThread != null && decodeThread.isAlive()) {
                    decodeThread.interrupt();
                    codeOver = true;
                }
                // The codec is stopped before it is released, and it is released before the
                // extractor; a throw from any step is logged and the remaining steps are skipped.
                if (codec != null) {
                    codec.stop();
                    codec.release();
                    codec = null;
                }
                if (extractor != null) {
                    extractor.release();
                    extractor = null;
                }
                // Dropping the listener means a decode pass still running after release() reports
                // to no one.
                if (listener != null) {
                    listener = null;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
    }

    /**
     * Set this before prepare() to receive onDurationReady; release() clears it.
     */
    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * 主要功能：解码成功监听器
     */
    public interface OnCompleteListener {

        /**
         * 主要功能：解码成功监听
         *
         * @param bean 解码后的数据
         */
        void onCompleted(ConvertVoiceBean bean);

        /**
         * Receives the bean's duration in microseconds, as read from KEY_DURATION, or 0 when the
         * track has none.
         */
        void onDurationReady(long duration);

    }
}
