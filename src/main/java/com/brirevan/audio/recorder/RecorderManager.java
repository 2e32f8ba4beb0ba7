/*
 * Records microphone audio and delivers it in batches, encoded as AMR when recordType is 0 and as
 * Opus otherwise, through one shared instance. initRecorder builds the AudioRecord. startRecord
 * then requests audio focus, starts capture, initializes the encoder and launches RecordThread.
 * The thread reads 20 ms frames, measures volume and passes each frame to handleEncoded.
 * handleEncoded buffers encoded chunks in pendingChunks until batchSize is reached, packs them
 * with AmrUtil or OpusUtil, prefixes a header on the first packet and delivers it through onFrame.
 * stopRecord, called directly, by cancel or by the time limit, stops capture so the thread ends
 * its loop, flushes a final packet and releases the encoder; onStopped or onFinished follows 100
 * ms later through mHandler.
 */
package com.brirevan.audio.recorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirevan.audio.util.AmrUtil;
import com.brirevan.audio.util.VoiceDataUtil;
import com.brirevan.audio.util.OpusEncoder;
import com.brirevan.audio.util.OpusUtil;
import com.brirevan.log.LogUtil;

import io.kvh.media.amr.AmrEncoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 录音管理类，采用单例形式
 *
 */
public class RecorderManager {
    /** 录音回调 */
    private RecordCallback callback;
    /**
     * Created lazily with double-checked locking in getInstance and cleared by destroy.
     */
    private static RecorderManager instance;

    /**
     * Version labels passed as supportVersion to AmrUtil.packAmrFrames and OpusUtil.packSilkFrames
     * when frames are packed.
     */
    public static final String VERSION_I12 = "I12";

    public static final String VERSION_IB = "IB";

    private static final String TAG = "RecorderManager";

    /**
     * 录音缓冲区大小无效
     */
    public static final int ERROR_BUFFER_INVALID = -1;

    /**
     * 录音编码器初始化失败
     */
    public static final int ERROR_INIT_FAILED = -2;

    /**
     * 录音状态失败
     */
    public static final int ERROR_NOT_RECORDING = -1001;

    /**
     * 音频焦点已被占用
     */
    public static final int ERROR_AUDIO_FOCUS = -3;

    /**
     * 录音发生异常
     */
    public static final int ERROR_EXCEPTION = -4;

    /**
     * 默认采样率
     */
    public static final int DEFAULT_SAMPLE_RATE = 8000;

    /**
     * 编码音频数据
     */
    private final List<EncodedChunk> pendingChunks;

    /** 是否取消录音的标志位 */
    private boolean cancelRequested;

    /**
     * The same listener instance is used to request focus and to abandon it.
     */
    private AudioFocusListener mOnAudioFocusChangeListener;

    /** 录音类 */
    private AudioRecord mAudioRecord;

    /**
     * 编码器句柄
     */
    private long encoderHandle = 0;

    /** 缓存多少个编码数据后回调一次 */
    private int batchSize = 50;

    /** 是否已到达录音时长限制 */
    private boolean timeLimitReached = false;

    /** 下一个回调的数据包是否为首包 */
    private boolean firstChunkPending;

    /**
     * 开始录音的时间戳
     */
    private long startTime;

    /** 音频管理，用于申请音频焦点 */
    private AudioManager mAudioManager;

    /**
     * 录音参数设置
     */
    private int bufferSizeInBytes = 0;

    /**
     * Requested sample rate. initRecorder copies it into activeSampleRate, which is the rate the
     * current AudioRecord and encoder actually use.
     */
    private int mSampleRate = DEFAULT_SAMPLE_RATE;
    private static final short DEFAULT_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private short audioFormat = DEFAULT_AUDIO_FORMAT;
    private static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    private int mAudioSource = DEFAULT_AUDIO_SOURCE;
    private static final short DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private short channelConfig = DEFAULT_CHANNEL_CONFIG;
    /**
     * When true, handleEncoded also passes every captured PCM frame to onRawData.
     */
    private boolean rawDataEnabled = false;
    /**
     * Bits per second given to OpusEncoder.init at each startRecord.
     */
    private int encoderBitrate = 32000;

    private int activeSampleRate;

    /** 录音格式，0 为 amr，其他为 opus */
    private int recordType;

    /**
     * The level of the most recent frame, taken from VoiceDataUtil.calculateDecibels.
     */
    private double volume;

    /**
     * Recording limit in milliseconds. checkTimeLimit counts down in its last 3 seconds and stops
     * 500 ms early.
     */
    private long timeLimit = 15000L;

    /**
     * Replaced only when initRecorder succeeds in building a new AudioRecord.
     */
    private String supportVersion = VERSION_IB;

    /** 任务调度 */
    private Handler mHandler;

    /**
     * 录音回调
     */
    public interface RecordCallback {
        void onError(int errorCode);

        void onFrame(AudioPacket packet, long duration, int recordType);

        void onRawData(byte[] byteData, short[] shortData, int recordType);

        void onFinished();

        void onStopped();

        void onStarted();

        void onTimeLeft(int timeLeft);

        void onTimeLimit();
    }

    /**
     * 录音初始化回调
     */
    public interface InitCallback {
        void onFailed(int errorCode);

        void onSuccess();
    }

    /**
     * Handler() binds to the looper of the thread that creates the instance, so delayed stop
     * notifications are delivered there.
     */
    private RecorderManager(Context context) {
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        pendingChunks = new ArrayList<>();
        mOnAudioFocusChangeListener = new AudioFocusListener();
        mHandler = new Handler();
    }

    /**
     * 获取系统麦克风实例，请在使用前调用init进行初始化
     * 
     * @param context 上下文环境
     * @return RecorderManager实例
     */
    public static RecorderManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RecorderManager.class) {
                if (instance == null) {
                    instance = new RecorderManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 设置是否回调录音原始数据
     */
    public void setRawDataEnabled(boolean enabled) {
        rawDataEnabled = enabled;
    }

    /**
     * 录音初始化
     * 
     * @param callback 异步事件监听器
     * @param supportVersion 被连接设备版本号
     * @param recordType 录音格式
     */
    public void init(InitCallback callback, String supportVersion, int recordType) {
        initRecorder(callback, supportVersion, false, recordType);
    }

    /**
     * 录音初始化,该接口保存配置录音配置参数信息
     *
     * @param callback 异步事件监听器
     * @param supportVersion 被连接设备版本号
     * @param quiet 为 true 时初始化失败不进行回调
     * @param recordType 录音格式
     */
    public synchronized void initRecorder(InitCallback callback,
            String supportVersion, boolean quiet, int recordType) {
        LogUtil.d(TAG, "  mRecordType:" + this.recordType + "  mSupportVersion:" + supportVersion
                + "  record  mSampleRate is " + mSampleRate);

        // Reuses the current recorder when it is already initialized with the same format and
        // sample rate, and still reports onSuccess.
        if (mAudioRecord != null && mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED
                && this.recordType == recordType && activeSampleRate == mSampleRate) {
            LogUtil.w(TAG, "mRecordType:" + this.recordType + "  had use current value init recorder.");
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        if (mSampleRate == 0) {
            mSampleRate = DEFAULT_SAMPLE_RATE;
            LogUtil.d(TAG, "mSampleRate =0,set default mSampleRate is " + mSampleRate);
        }

        activeSampleRate = mSampleRate;
        this.recordType = recordType;

        // The buffer size is fixed at 32000 bytes rather than queried from AudioRecord.
        bufferSizeInBytes = 32000;

        LogUtil.i(TAG, "restart init recorder mBufferSizeInBytes:" + bufferSizeInBytes);

        if (bufferSizeInBytes == AudioRecord.ERROR_BAD_VALUE
                || bufferSizeInBytes == AudioRecord.ERROR) {
            if (!quiet && callback != null) {
                callback.onFailed(ERROR_BUFFER_INVALID);
            }
            return;
        }
        try {
            // Frees the previous native recorder before a new one replaces it.
            if (mAudioRecord != null) {
                release();
            }
            mAudioRecord = new AudioRecord(mAudioSource, activeSampleRate,
                    channelConfig, audioFormat, bufferSizeInBytes);

            // quiet suppresses only failure callbacks; success is always reported when a callback
            // is given.
            if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                this.supportVersion = supportVersion;
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (!quiet && callback != null) {
                    callback.onFailed(ERROR_INIT_FAILED);
                }
            }
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, e);
            if (!quiet && callback != null) {
                callback.onFailed(ERROR_INIT_FAILED);
            }
        }

    }

    /**
     * 启动录音
     *
     * @param timeLimit 录音时长限制
     * @param callback 录音回调
     * @param recordType 录音类型
     */
    public void startRecord(@Nullable Integer timeLimit,
            @NonNull RecordCallback callback, int recordType) {
        // A null limit keeps the previous value, which starts at 15000 ms.
        if (timeLimit != null) {
            this.timeLimit = timeLimit;
        }
        this.callback = callback;
        this.recordType = recordType;

        int result = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        LogUtil.d(TAG, "startRecord mRecordType:" + recordType + "  requestAudioFocus:" + result);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            if (this.callback != null) {
                this.callback.onError(ERROR_AUDIO_FOCUS);
            }
        } else {

            // Per-recording flags are reset before the thread starts, so the first batch gets the
            // file header and the limit can fire again.
            timeLimitReached = false;
            firstChunkPending = true;
            startTime = System.currentTimeMillis();

            try {
                if (null != mAudioRecord) {
                    mAudioRecord.startRecording();
                    if (this.callback != null) {
                        this.callback.onStarted();
                    }
                    LogUtil.d(TAG, "Encoder.init");
                    // The encoder is initialized after capture starts; releaseEncoder frees it
                    // when the thread flushes its final frame.
                    if (this.recordType == 0) {
                        AmrEncoder.init(0);
                    } else {
                        encoderHandle = OpusEncoder.init(activeSampleRate, encoderBitrate);
                    }
                        // The thread starts only if AudioRecord reports an active recording state;
                        // otherwise onError receives ERROR_NOT_RECORDING.
                        if (isRecording()) {
                            new RecordThread().start();
                        } else {
                            this.callback.onError(ERROR_NOT_RECORDING);
                        }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e);
                if (this.callback != null) {
                    this.callback.onError(ERROR_EXCEPTION);
                }
                // On failure focus is given back, since stopRecord will not run for this attempt.
                mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
            }
        }

    }

    private class RecordThread extends Thread {

        @Override
        public void run() {
            // Urgent audio priority keeps reads timely enough to avoid dropped input.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            LogUtil.d(TAG, "record STREAM_MUSIC Volume:"
                    + mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    + "  STREAM_VOICE_CALL Volume: "
                    + mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));

            // Buffers hold one 20 ms frame: at 8000 Hz, 160 shorts for AMR or 320 bytes for Opus.
            short[] shortPcm = new short[getFrameSize()];
            byte[] bytePcm = new byte[getFrameSize() * 2];

            int readSize;
            // The loop ends once stopRecord calls mAudioRecord.stop, because isRecording then
            // turns false.
            while (isRecording()) {

                synchronized (mAudioRecord) {
                    if (null == mAudioRecord) {
                        LogUtil.e(TAG, "isRecording ->saveRawData -------audioRecord == null");
                        return;
                    }

                    if (recordType == 0) {
                        readSize = mAudioRecord.read(shortPcm, 0, shortPcm.length);
                    } else {
                        readSize = mAudioRecord.read(bytePcm, 0, bytePcm.length);
                    }
                }

                // Failed reads skip encoding and the time-limit check for that iteration.
                if (readSize == AudioRecord.ERROR_INVALID_OPERATION
                        || readSize == AudioRecord.ERROR_BAD_VALUE) {

                    LogUtil.i(TAG, "record size error:" + readSize);
                } else {
                    if (recordType == 0) {
                        volume = VoiceDataUtil.calculateDecibels(shortsToBytes(shortPcm));
                        handleEncoded(null, shortPcm, false);
                    } else {
                        volume = VoiceDataUtil.calculateDecibels(bytePcm);
                        handleEncoded(bytePcm, null, false);
                    }
                    if (volume <= 0) {
                        LogUtil.w(TAG, "record volume:" + volume);
                    }
                    checkTimeLimit();
                }
            }

            // The final flush sends a zeroed frame with finished set, so handleEncoded marks the
            // last packet and releases the encoder.
            if (recordType == 0) {
                Arrays.fill(shortPcm, (short) 0);
                handleEncoded(null, shortPcm, true);
            } else {
                Arrays.fill(bytePcm, (byte) 0);
                handleEncoded(bytePcm, null, true);
            }

        }
    }

    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtil.w(TAG, "音频焦点发生变化:" + focusChange);

            switch (focusChange) {

                // Only permanent loss is handled, and only by abandoning focus; recording
                // continues.
                case AudioManager.AUDIOFOCUS_LOSS:
                    LogUtil.e(TAG, "音频焦点丢失!!!!!!!");
                    mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        LogUtil.i(TAG, "start stop record. current recorder is recording:"
                + isRecording());
        try {
            // Acts only while recording, so a second call or a call after the loop has ended sends
            // no notification.
            if (isRecording()) {
                mAudioRecord.stop();
                // Notifies 100 ms later on mHandler. A cancel yields onFinished and clears the
                // flag; a normal stop yields onStopped.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelRequested) {
                            callback.onFinished();
                            cancelRequested = false;
                        } else {
                            callback.onStopped();
                        }
                    }
                }, 100);
            }
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "stop record failure:" + e.getMessage());
        } finally {
            // Focus is abandoned even when recording was not active or stop threw.
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        }

    }

    /**
     * 取消录音
     */
    public void cancel() {
        // The flag is set first, only while recording, so handleEncoded drops every later frame,
        // including the final flush, which then only releases the encoder.
        cancelRequested = isRecording();
        // Buffered chunks are dropped before stopping, so no partial batch is delivered.
        clearPending();
        stopRecord();
    }

    private void clearPending() {
        synchronized (pendingChunks) {
            pendingChunks.clear();
        }
    }

    /**
     * Samples per 20 ms frame at the active rate: 8000 Hz gives 160 and 16000 Hz gives 320.
     */
    private int getFrameSize() {
        float samplingPeriod = 0.02f;
        return (int) (activeSampleRate * samplingPeriod);
    }

    /**
     * Little-endian: each sample becomes its low byte, then its high byte, so 0x1234 gives 0x34,
     * 0x12.
     */
    private byte[] shortsToBytes(short[] data) {
        int length = data.length;
        byte[] bytes = new byte[length << 1];
        for (int i = 0; i < length; i++) {
            bytes[i * 2] = (byte) data[i];
            bytes[i * 2 + 1] = (byte) (data[i] >> 8);
        }
        return bytes;
    }

    /**
     * Called once per captured frame, and once more with finished true after capture ends; only
     * the AMR or the Opus path runs, chosen by recordType.
     */
    private void handleEncoded(byte[] bytePcm, short[] shortPcm, boolean finished) {
        // After cancel, frames are neither encoded nor delivered, but the final call still frees
        // the encoder.
        if (cancelRequested) {
            if (finished) {
                releaseEncoder();
            }
            return;
        }

        EncodedChunk enc;
        if (recordType == 0) {
            enc = encodeAmr(shortPcm);
        } else {
            enc = encodeOpus(bytePcm);
        }

        // The array of the unused format is replaced by a one-element placeholder for logging and
        // onRawData.
        bytePcm = bytePcm == null ? new byte[1] : bytePcm;
        shortPcm = shortPcm == null ? new short[1] : shortPcm;
        LogUtil.d(TAG, String.format(Locale.getDefault(), "bytePcm=%d,shortPcm=%d,encodeSize=%d",
                bytePcm.length, shortPcm.length, enc.size));

        if (rawDataEnabled && callback != null) {
            callback.onRawData(bytePcm, shortPcm, recordType);
        }

        // Chunks with no encoded bytes are not buffered; AMR chunks always report 13.
        if (enc.size > 0) {
            pendingChunks.add(enc);
        }

        // With the default batchSize of 50 chunks of 20 ms, each onFrame packet carries about one
        // second of audio. The final call flushes whatever remains, even if nothing is pending. A
        // batchSize of 0 or less flushes on every frame.
        if (pendingChunks.size() >= batchSize || finished) {

            byte[] data;
            if (recordType == 0) {
                data = AmrUtil.packAmrFrames(pendingChunks, finished, supportVersion);
            } else {
                data = OpusUtil.packSilkFrames(pendingChunks, finished, supportVersion);
            }

            AudioPacket packet = new AudioPacket();
            packet.data = data;
            packet.isFirst = firstChunkPending;
            packet.isLast = finished;

            data = packet.data;

            // Only the first packet of a recording gets a file header, so the concatenated packets
            // form one file.
            if (packet.isFirst) {
                LogUtil.d(TAG, "mRecordType:" + recordType + "  sampleRate:" + activeSampleRate);
                byte[] head;
                if (recordType == 0) {
                    // amr 文件头
                    head = new byte[] {35, 33, 65, 77, 82, 10};
                    byte[] newData = new byte[head.length + data.length];
                    System.arraycopy(head, 0, newData, 0, head.length);
                    System.arraycopy(data, 0, newData, head.length, data.length);
                    data = newData;

                } else {
                    // opus 文件头，末两字节为小端序采样率
                    head = new byte[] {33, 79, 112, 117, 115, 46, 1,
                            (byte) (activeSampleRate & 0xFF), (byte) (activeSampleRate >> 8 & 0xFF)};
                    byte[] newData = new byte[head.length + data.length];
                    System.arraycopy(head, 0, newData, 0, head.length);
                    System.arraycopy(data, 0, newData, head.length, data.length);
                    data = newData;
                }
                packet.data = data;
            }

            if (callback != null) {
                // The duration passed is wall-clock time since startRecord, not a count of encoded
                // frames.
                callback.onFrame(packet, System.currentTimeMillis() - startTime, recordType);
            }
            clearPending();
            firstChunkPending = false;
        }

        // firstChunkPending is re-armed so the next recording begins with a header.
        if (finished) {
            firstChunkPending = true;
            LogUtil.d(TAG, "Encoder.exit,record voice end.");
            releaseEncoder();
        }
    }

    /**
     * AMR has one global encoder, while Opus uses a handle that is zeroed here so a second call
     * does not free it twice.
     */
    private void releaseEncoder() {
        if (recordType == 0) {
            AmrEncoder.exit();
        }
        if (encoderHandle != 0) {
            OpusEncoder.exit(encoderHandle);
            encoderHandle = 0;
        }
    }

    /**
     * Encodes one 160-sample frame in mode MR475 into a 13-byte buffer. The whole buffer is
     * reported as its size.
     */
    private EncodedChunk encodeAmr(short[] shortPcm) {

        byte[] encoded = new byte[13];
        AmrEncoder.encode(AmrEncoder.Mode.MR475.ordinal(), shortPcm, encoded);

        EncodedChunk enc = new EncodedChunk();
        enc.data = encoded;
        enc.size = encoded.length;
        return enc;
    }

    /**
     * The output buffer has room for twice the frame's sample count, and the encoder's return
     * value becomes the chunk size.
     */
    private EncodedChunk encodeOpus(byte[] bytePcm) {
        byte[] encodedData = new byte[getFrameSize() * 2];
        int encodedSize = OpusEncoder.encode(encoderHandle, bytePcm,
                getFrameSize(), encodedData, 2 * getFrameSize());
        EncodedChunk enc = new EncodedChunk();
        enc.data = encodedData;
        enc.size = encodedSize;
        return enc;
    }

    /**
     * Runs after every successful read. With a 15000 ms limit it reports onTimeLeft(3) from 12000
     * to 13000 ms, 2 up to 14000 ms and 1 up to 14500 ms, once per frame. Past 14500 ms it fires
     * onTimeLimit and stopRecord only once.
     */
    private void checkTimeLimit() {
        if (callback == null) {
            LogUtil.w(TAG, "mRecordCallback == null");
            return;
        }

        long recordingTime = System.currentTimeMillis() - startTime;
        if (recordingTime > timeLimit - 500) { // 提前退出
            if (!timeLimitReached) {
                callback.onTimeLimit();
                stopRecord();
                this.timeLimitReached = true;
            }

        } else if (recordingTime > timeLimit - 1000) {
            callback.onTimeLeft(1);

        } else if (recordingTime > timeLimit - 2000) {
            callback.onTimeLeft(2);

        } else if (recordingTime > timeLimit - 3000) {
            callback.onTimeLeft(3);
        }
    }

    public boolean isNearTimeLimit() {
        // Uses the same 3 second window in which checkTimeLimit starts its countdown.
        return System.currentTimeMillis() - startTime > timeLimit - 3 * 1000;
    }

    public boolean isRecording() {
        return mAudioRecord != null
                && mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
    }

    /**
     * 销毁单例
     */
    public static void destroy() {
        // Drops the callback and removes queued handler tasks, including a pending stop
        // notification, before the instance is cleared.
        if (instance != null) {
            instance.callback = null;
            if (instance.mHandler != null) {
                instance.mHandler.removeCallbacksAndMessages(null);
            }
        }
        instance = null;
    }

    /**
     * 释放资源
     */
    public void release() {
        if (null != mAudioRecord) {
            mAudioRecord.release();
        }
    }

    public boolean isTimeLimitReached() {
        return timeLimitReached;
    }

    public double getVolume() {
        return volume;
    }

    /**
     * Applies at the next startRecord that uses Opus.
     */
    public void setEncoderBitrate(int bitRate) {
        this.encoderBitrate = bitRate;
    }

    /**
     * Gets BufferSizeInBytes
     */
    public int getBufferSizeInBytes() {
        // 0 until initRecorder first builds a recorder, then 32000.
        return bufferSizeInBytes;
    }

    /**
     * Gets SampleRate
     */
    public int getSampleRate() {
        return mSampleRate;
    }

    /**
     * 设置SampleRate
     */
    public void setSampleRate(int sampleRate) {
        // Applies at the next initRecorder, which rebuilds the recorder when this differs from
        // activeSampleRate.
        mSampleRate = sampleRate;
    }

    /**
     * Gets AudioFormat
     */
    public short getAudioFormat() {
        return audioFormat;
    }

    /**
     * 设置AudioFormat
     */
    public void setAudioFormat(short audioFormat) {
        // Used only when initRecorder next builds an AudioRecord.
        this.audioFormat = audioFormat;
    }

    /**
     * Gets AudioSource,the default value is {@link MediaRecorder.AudioSource#MIC}
     */
    public int getAudioSource() {
        return mAudioSource;
    }

    /**
     * 设置AudioSource,the default value is {@link MediaRecorder.AudioSource#MIC}
     */
    public void setAudioSource(int audioSource) {
        mAudioSource = audioSource;
    }

    /**
     * Gets ChannelConfig
     */
    public short getChannelConfig() {
        return channelConfig;
    }

    /**
     * 设置ChannelConfig
     */
    public void setChannelConfig(short channelConfig) {
        this.channelConfig = channelConfig;
    }

    public void setBatchSize(int batchSize) {
        // Number of encoded chunks buffered before each onFrame; with 20 ms frames, 50 gives about
        // one second per packet.
        this.batchSize = batchSize;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public int getRecordType() {
        return recordType;
    }

    public long getTimeLimit() {
        return timeLimit;
    }
}
