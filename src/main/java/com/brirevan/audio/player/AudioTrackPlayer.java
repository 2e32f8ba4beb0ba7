/*
 * Plays a recorded voice file through an AudioTrack, decoding it frame by frame with OpusDecoder.
 * The file starts with a 9-byte header whose last two bytes hold the sample rate. After that come
 * frames, each one length byte followed by that many encoded bytes and covering 20 ms. play hands
 * start to a single worker thread, which opens the file, skips ahead to skipPosition, then decodes
 * and writes PCM until the file ends, stop clears playing, or an exception occurs. playing,
 * skipPosition and inputFile are shared between that worker and the caller's thread, and
 * PlayerCallback reports start, completion and errors from the worker.
 */
package com.brirevan.audio.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.text.TextUtils;

import com.brirevan.audio.util.VoiceDataUtil;
import com.brirevan.audio.util.OpusDecoder;
import com.brirevan.audio.util.OpusUtil;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>Desc:   opus音频播放</p>
 *
 */
public class AudioTrackPlayer {

    // 日志标记
    private static final String TAG = "AudioTrackPlayer";

    // 当前路径
    private String mPath;

    // 播放器状态回调
    private PlayerCallback callback;

    // 播放类型
    private int audioStreamType = INVALID_STREAM_TYPE;

    /**
     * Marks that no stream type was set, so createAudioTrack falls back to STREAM_MUSIC.
     */
    private static final int INVALID_STREAM_TYPE = -1;

    private AudioTrack audioTrack = null;

    /**
     * Playback position in milliseconds. seekTo sets it, the playback loop advances it by 20 per
     * decoded frame, and stop or completion reset it to 0.
     */
    private int skipPosition;

    private boolean playing;

    /**
     * Opened by start and closed by closeFile, which reset and release may also call from another
     * thread.
     */
    private RandomAccessFile inputFile;

    /**
     * Duration in milliseconds set by prepareAsync. start only honours skipPosition when it is
     * below this value.
     */
    private int opusDuration;

    /**
     * Created on the first play call. Its single thread runs queued playback requests one after
     * another.
     */
    private ExecutorService executor = null;


    /**
     * 设置回调
     *
     * @param callback 播放器状态回调
     */
    public  void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * 回调接口
     */
    public interface PlayerCallback {
        void onStart();

        void onPrepared();

        void onCompletion();

        void onError(String msg);
    }

    /**
     * 设置当前播放音源  {@link AudioManager#STREAM_MUSIC STREAM_MUSIC} 或者
     * {@link AudioManager#STREAM_VOICE_CALL STREAM_VOICE_CALL}.
     *
     * @param audioStreamType - 播放类型
     */
    public  void setAudioStreamType(int audioStreamType) {
        this.audioStreamType =  audioStreamType;
        LogUtil.d(TAG,"mAudioStreamType:" + this.audioStreamType);
    }

    /**
     * Releases any previous track first, then builds a mono 16-bit streaming track whose buffer is
     * at least 2048 bytes.
     */
    private void createAudioTrack(int sampleRateInHz) {
        releaseTrack();

        int minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        int bufferSizeInBytes = Math.max(minBufferSize, 2048);
        int streamType;
        if (audioStreamType == INVALID_STREAM_TYPE) {
            streamType = AudioManager.STREAM_MUSIC;
        } else {
            streamType = audioStreamType;
        }

        audioTrack = new AudioTrack(streamType, sampleRateInHz,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                bufferSizeInBytes, AudioTrack.MODE_STREAM);
        LogUtil.d(TAG,minBufferSize + " is the min buffer size , 2048 is the read buffer size");
    }

    /**
     * 设置待播放音频文件路径
     *
     * @param path 音频文件路径
     */
    public  void setDataSource(String path) {
        mPath = path;
    }

    /**
     * 预加载
     */
    public  void prepareAsync() {
        if (validatePath(mPath)) {
            return;
        }
        // Without this call opusDuration stays 0, and start then ignores any seek position.
        opusDuration = (int) OpusUtil.silkDurationMs(new File(mPath));
        if (callback != null) {
            callback.onPrepared();
        }
    }

    /**
     * Runs on the executor thread and blocks until playback ends. It returns early when the path
     * fails validation or playing is already set.
     */
    private void start() {
        if (validatePath(mPath)) {
            return;
        }
        if (isPlaying()) {
            LogUtil.w(TAG, "重复快速点击触发播放，可能多个线程同时在播放，这里过滤");
            return;
        }

        LogUtil.d(TAG, "path:" + mPath);
        long mOpusPlayHandler = 0;
        try {
            byte[] head = new byte[9];
            int j = 0;
            int filePos = 9;
            byte[] pcmBuffer;
            long start_time = 0;   //计数，定位的时候使用
            inputFile = null;
            inputFile = new RandomAccessFile(mPath, "rw");
            long file_length = inputFile.length();

            inputFile.read(head, 0, 9);
            // Sample rate read little-endian from header bytes 7 and 8; for example 0x40 then 0x1F
            // gives 8000.
            j = ((head[8] & 0xFF)) << 8 | (head[7] & 0xFF);
            // Holds one 20 ms frame of 16-bit samples: at 8000 Hz that is 160 samples, so 320
            // bytes.
            pcmBuffer = new byte[frameSizeBytes(j) * 2];
            mOpusPlayHandler = OpusDecoder.init(j);
            createAudioTrack(j);
            LogUtil.d(TAG, String.format(Locale.getDefault(), "start play sampleRate=%d  skipPosition=%d   file_length=%d  mOpusDuration=%d ",
                    j, skipPosition, file_length, opusDuration));
            // The seek walks frame headers, and each frame spans its length byte plus its body,
            // hence the +1. For skipPosition 1000 the loop hops 50 frames and start_time begins at
            // 50, so progress resumes at 1000 ms. It stops early at end of file.
            if (skipPosition > 0 && skipPosition < opusDuration) {
                start_time = skipPosition / 20;
                byte[] frame_head = new byte[1];
                for (int i = 0; i < start_time; i++) {
                    inputFile.seek(filePos);
                    if (inputFile.read(frame_head, 0, 1) != 1) {
                        break;
                    }
                    int packet_size = (frame_head[0] & 0xFF) + 1;
                    filePos += packet_size;
                }
                inputFile.seek(filePos);
                LogUtil.d(TAG, "start play  skip position:" + skipPosition + "  filePos:" + filePos);
            }
            audioTrack.play();
            playing = true;
            if (callback != null) {
                callback.onStart();
            }
            while (playing) {
                if (inputFile == null) {
                    LogUtil.w(TAG, "mInputStream == null");
                    break;
                }

                // Reads one unsigned length byte (0-255), or -1 at end of file, which counts as
                // normal completion.
                int size = inputFile.read();

                if (size < 0) {
                    LogUtil.d(TAG, " normal play,that all data play completed. size=" + size);
                    handleCompletion();
                    break;
                } else {
                    byte[] packet_body = new byte[size];
                    int readLength = inputFile.read(packet_body);
                    // A body shorter than its length byte ends playback through handleCompletion
                    // rather than onError.
                    if (readLength != size) {
                        LogUtil.w(TAG, "readLength != size,stop play voice.");
                        handleCompletion();
                        break;
                    }
                    int pcmSize = OpusDecoder.decode(mOpusPlayHandler, packet_body, readLength, pcmBuffer, pcmBuffer.length);
                    if (pcmSize > 0) {
                        audioTrack.write(pcmBuffer, 0, pcmSize);
                    }
                    start_time++;
                    // Takes the same lock as stop, so once stop has zeroed the position and
                    // cleared playing, this frame cannot write a position back.
                    synchronized (this) {
                        if (playing) {
                            skipPosition = (int) (start_time * 20);
                        }
                    }
                }

            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            if (callback != null) {
                callback.onError("play opus is error.");
            }
        } finally {
            // Runs on every exit path so isPlaying turns false and the file is closed. The decoder
            // is freed afterwards, and only when init returned a nonzero handle.
            playing = false;
            closeFile();
        }
        if (mOpusPlayHandler != 0) {
            OpusDecoder.exit(mOpusPlayHandler);
        }
        LogUtil.d(TAG, " play opus voice file end.");
    }

    /**
     * 播放完成直接处理
     */
    private void handleCompletion() {
        // Resetting the position makes the next play start at the beginning.
        skipPosition = 0;
        if (callback != null) {
            callback.onCompletion();
        }
    }

    private void closeFile() {
        if (inputFile != null) {
            try {
                inputFile.close();
                LogUtil.d(TAG, "closeFile");

            } catch (IOException e) {
                LogUtil.e(TAG, e);
            }
        }

    }

    /**
     * 开始/继续播放
     */
    public  void play() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                start();
            }
        });
    }

    /**
     * 判断当前播放状态
     *
     * @return 当前播放状态
     */
    public  boolean isPlaying() {
        return playing;
    }

    /**
     * playing is cleared first so a running loop ends at its next check.
     */
    private void releaseTrack() {
        playing = false;
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }

    /**
     * resets media player
     */
    public  void reset() {
        // Only closes the file; playing and skipPosition keep their values.
        closeFile();
    }

    /**
     * 播放进度调节
     *
     * @param progress 进度参数
     */
    public  void seekTo(int progress) {
        // Takes effect on the next start, which turns the milliseconds into a count of 20 ms
        // frames to skip.
        skipPosition = progress;
    }

    /**
     * 结束播放
     */
    public  void stop() {
        LogUtil.d(TAG, "start stop play opus voice .");
        synchronized (this) {
            skipPosition = 0;
            playing = false;
        }
    }

    /**
     * 释放所有资源
     */
    public  void release() {
        releaseTrack();
        closeFile();
        if (!isPlaying()) {
            callback = null;
        }
    }

    /**
     * 检查输入文件
     *
     * @param path 文件路径
     * @return 是否未通过检查
     */
    private boolean validatePath(String path) {
        // Returns true when the path fails a check, that is when it is empty, missing, or rejected
        // by VoiceDataUtil.isSilkFile, after reporting the reason through onError. Callers stop on
        // true.
        if (TextUtils.isEmpty(path)) {
            LogUtil.w(TAG, "mPath is null." + path);
            if (callback != null) {
                callback.onError("mPath is null.");
            }
            return true;
        } else if (!new File(path).exists()) {
            LogUtil.w(TAG, "file is not exist." + path);
            if (callback != null) {
                callback.onError("file is not exist.");
            }
            return true;
        } else if (!VoiceDataUtil.isSilkFile(path)) {
            LogUtil.w(TAG, "file is not opus." + path);
            if (callback != null) {
                callback.onError("file is not opus.");
            }
            return true;
        }
        return false;
    }

    /**
     * Current playback position in milliseconds, updated after each decoded frame.
     */
    public int getSkipPosition() {
        return skipPosition;
    }

    // 每 20ms 一帧的采样数
    private int frameSizeBytes(int sampleRate) {
        // Returns the number of samples in 20 ms, for example 320 at 16000 Hz; callers double it
        // to get 16-bit byte counts.
        return (int) ((float) sampleRate * 0.02F);
    }

}
