/*
 * Previews a source video on a GL surface through the PL short-video SDK and exports a clipped,
 * resized copy of it. During playback the SDK calls onDrawFrame for each frame. That posts to a
 * shared main-thread handler, which reports the position and seeks back to the range start once
 * playback passes the range end. save() trims the source into a cache temp file on an io thread,
 * transcodes that file to the output path, then reports to the callback on the main thread and
 * deletes the temp file. setTimeRange and setSize must be called before save, because trimVideo
 * and transcodeVideo read timeRange and outputSize directly.
 */
package com.brirevan.wechat.manager.videoedit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qiniu.pili.droid.shortvideo.PLDisplayMode;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLShortVideoEditor;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTrimmer;
import com.qiniu.pili.droid.shortvideo.PLVideoEditSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFilterListener;
import com.qiniu.pili.droid.shortvideo.PLVideoPlayerListener;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.brirevan.common.util.FileUtil;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.IOException;

import rx.Single;
import rx.SingleEmitter;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class ShortVideoEditor implements PLVideoFilterListener, PLVideoPlayerListener, VideoEditor {
    private static final String TAG = "QiniuVideoEditor";

    private static final int MSG_POSITION = 1;
    private static final int MSG_PROGRESS = 2;
    private static final int MSG_SUCCESS = 3;
    private static final int MSG_FAILURE = 4;

    /**
     * One static handler on the main looper serves every editor instance, because each message
     * carries its editor in msg.obj. Listener calls therefore run on the main thread even though
     * the frames are drawn on the GL thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ShortVideoEditor editor = (ShortVideoEditor) msg.obj;
            switch (msg.what) {
                case MSG_POSITION:
                    int position = editor.editor.getCurrentPosition();
                    // looping
                    if (editor.timeRange != null && position >= editor.timeRange.end) {
                        editor.editor.seekTo((int) editor.timeRange.start);
                    }
                    if (editor.positionListener != null) {
                        editor.positionListener.onPosition(position);
                    }
                    break;
                case MSG_PROGRESS:
                    int progress = msg.arg1;
                    if (editor.listener != null) {
                        editor.listener.onProgress(progress);
                    }
                    break;
                case MSG_SUCCESS:
                    if (editor.listener != null) {
                        editor.listener.onSuccess();
                    }
                    break;
                case MSG_FAILURE:
                    if (editor.listener != null) {
                        editor.listener.onFailure();
                    }
                    break;
            }
        }
    };

    private final Context context;
    private final PLShortVideoEditor editor;
    private final PLMediaFile mediaFile;

    private final File sourceFile;
    private final File outputFile;
    private final PositionListener positionListener;
    private final EditCallback listener;

    private TimeRange timeRange = null;
    private Size outputSize = null;
    private Integer bitrate = null;
    private Integer maxFrameRate = null;

    /**
     * sourceFile and outputFile must be non-null, since getPath is called on both. mediaFile stays
     * open on the source so transcodeVideo can read its original rotation and bitrate.
     */
    ShortVideoEditor(Builder builder) {
        context = builder.context;
        sourceFile = builder.sourceFile;
        outputFile = builder.outputFile;
        positionListener = builder.positionListener;
        listener = builder.listener;

        String srcPath = sourceFile.getPath();
        String dstPath = outputFile.getPath();

        mediaFile = new PLMediaFile(srcPath);

        final PLVideoEditSetting settings = new PLVideoEditSetting();
        settings.setSourceFilepath(srcPath);
        settings.setDestFilepath(dstPath);

        editor = new PLShortVideoEditor(builder.surfaceView, settings);
        editor.setVideoPlayerListener(this);
        // The SDK's own looping is off; looping within the range comes from the position handler
        // and from onCompletion.
        editor.setPlaybackLoop(false);
        editor.setDisplayMode(PLDisplayMode.FIT);
    }

    @Override
    public void startPlayback() {
        LogUtil.i(TAG, "startPlayback");
        // Passing this as the filter listener is what routes every drawn frame through
        // onDrawFrame.
        editor.startPlayback(this);
    }

    @Override
    public void resumePlayback() {
        LogUtil.i(TAG, "resumePlayback");
        editor.resumePlayback();
    }

    @Override
    public void pausePlayback() {
        LogUtil.i(TAG, "pausePlayback");
        editor.pausePlayback();
    }

    @Override
    public void stopPlayback() {
        LogUtil.i(TAG, "stopPlayback");
        editor.stopPlayback();
    }

    @Override
    public void setMaxFrameRate(int frameRate) {
        // maxFrameRate and bitrate are only stored here and take effect at transcode time. While
        // they are null, the frame-rate cap is skipped and the source bitrate is used.
        maxFrameRate = frameRate;
    }

    @Override
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    @Override
    public void setTimeRange(long startTimeMs, long endTimeMs) {
        // The range drives three things: the trim bounds, the loop check in the handler and the
        // player's own range. The seek moves the preview to the new start.
        timeRange = new TimeRange(startTimeMs, endTimeMs);
        editor.setVideoRange(startTimeMs, endTimeMs);
        editor.seekTo((int) startTimeMs);
    }

    @Override
    public void setSize(int width, int height) {
        // The size is only recorded here; transcodeVideo maps it to width and height according to
        // the two files' rotations.
        outputSize = new Size(width, height);
    }

    /*
        ----------
        | source |
        ----------
      *   |   *
        ----------
        |  trim  |
        ----------
      *   |   *
        ----------
        |trancode|
        ----------
      *   |   *
        ----------
        | output |
        ----------
     */
    @Override
    public void save() {
        // Export runs in two stages: the source is trimmed into a temp file, and that file is
        // transcoded to the output path.
        String srcFilePath = sourceFile.getPath();
        String dstFilePath = outputFile.getPath();

        File tempFile;
        // The temp file lives in the app cache directory. If it cannot be created, onFailure is
        // called straight away on the caller's thread and nothing else runs.
        File tempDir = context.getCacheDir();
        try {
            tempFile = File.createTempFile("video", ".mp4", tempDir);
        } catch (IOException e) {
            LogUtil.w(TAG, "create tempFile failure", e);
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }

        String tempFilePath = tempFile.getPath();
        // trimVideo is subscribed on an io thread. flatMap then passes the path the trimmer
        // reports on to the transcode, which writes to dstFilePath.
        trimVideo(srcFilePath, tempFilePath).flatMap(new Func1<String, Single<String>>() {
            @Override
            public Single<String> call(String s) {
                return transcodeVideo(s, dstFilePath);
            }
        }).doOnSuccess(new Action1<String>() {
            @Override
            public void call(String filePath) {
                // If the transcoder reports a path other than the one requested, the result is
                // copied to the expected destination.
                if (!dstFilePath.equals(filePath)) {
                    FileUtil.copyFile(filePath, dstFilePath);
                }
            }
        }).toCompletable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action0() {
                    @Override
                    public void call() {
                        tempFile.delete();
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        tempFile.delete();
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                });
    }

    @Override
    public void release() {
        LogUtil.i(TAG, "release");
        // Releases the source media file, stops playback and cancels any save running on the
        // editor.
        mediaFile.release();
        editor.stopPlayback();
        editor.cancelSave();
    }

    private Single<String> trimVideo(final String srcFilePath, final String dstFilePath) {
        return Single.fromEmitter(new Action1<SingleEmitter<String>>() {
            @Override
            public void call(final SingleEmitter<String> emitter) {
                // The trimmer is created inside the emitter, so trimming starts only when the
                // chain is subscribed. It is destroyed after the result or error has been emitted.
                final PLShortVideoTrimmer trimmer = new PLShortVideoTrimmer(context, srcFilePath, dstFilePath);
                PLVideoSaveListener trimListener = new PLVideoSaveListener() {
                    @Override
                    public void onSaveVideoSuccess(String s) {
                        LogUtil.i(TAG, "trim success: " + s);
                        emitter.onSuccess(s);
                        trimmer.destroy();
                    }

                    @Override
                    public void onSaveVideoFailed(int errorCode) {
                        LogUtil.w(TAG, "trim failure: " + errorCode);
                        emitter.onError(new RuntimeException(String.valueOf(errorCode)));
                        trimmer.destroy();
                    }

                    @Override
                    public void onProgressUpdate(float v) {
                    }

                    @Override
                    public void onSaveVideoCanceled() {
                    }
                };
                LogUtil.i(TAG, "trim video: " + timeRange.start + "-" + timeRange.end);
                // ACCURATE mode trims at the exact millisecond bounds. A null timeRange would
                // throw here, so setTimeRange must come first.
                trimmer.trim(timeRange.start, timeRange.end, PLShortVideoTrimmer.TRIM_MODE.ACCURATE, trimListener);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * No subscribeOn is applied here, so this emitter runs on the thread that delivers the trim
     * result into flatMap.
     */
    private Single<String> transcodeVideo(final String srcFilePath, final String dstFilePath) {
        return Single.fromEmitter(new Action1<SingleEmitter<String>>() {
            @Override
            public void call(final SingleEmitter<String> emitter) {
                final PLShortVideoTranscoder transcoder = new PLShortVideoTranscoder(context, srcFilePath, dstFilePath);
                PLVideoSaveListener transcodeListener = new PLVideoSaveListener() {
                    @Override
                    public void onSaveVideoSuccess(String s) {
                        LogUtil.i(TAG, "transcode success: " + s);
                        emitter.onSuccess(s);
                    }

                    @Override
                    public void onSaveVideoFailed(int errorCode) {
                        LogUtil.w(TAG, "transcode failure: " + errorCode);
                        emitter.onError(new RuntimeException(String.valueOf(errorCode)));
                    }

                    @Override
                    public void onProgressUpdate(float v) {
                    }

                    @Override
                    public void onSaveVideoCanceled() {
                    }
                };
                if (maxFrameRate != null) {
                    transcoder.setMaxFrameRate(maxFrameRate);
                }
                boolean transcodeStarted;
                int dstWidth, dstHeight;
                int originWidth = mediaFile.getVideoWidth();
                int originHeight = mediaFile.getVideoHeight();
                int originRotation = mediaFile.getVideoRotation();
                // The trimmed file is opened separately so its own rotation can be read, which may
                // differ from the original's.
                PLMediaFile srcFile = new PLMediaFile(srcFilePath);
                int srcWidth = srcFile.getVideoWidth();
                int srcHeight = srcFile.getVideoHeight();
                int srcRotation = srcFile.getVideoRotation();
                // Two swaps turn the requested size into output dimensions. With an output size of
                // 720x1280: origin at 90 and trimmed file at 90 gives 720x1280 with no swap.
                // Origin at 0 and trimmed file at 0 swaps to 1280x720 and then back to 720x1280.
                // Origin at 90 and trimmed file at 0 gives 1280x720.
                if (originRotation == 0 || originRotation == 180) {
                    dstWidth = outputSize.height;
                    dstHeight = outputSize.width;
                } else {
                    dstWidth = outputSize.width;
                    dstHeight = outputSize.height;
                }
                if (srcRotation == 0 || srcRotation == 180) {
                    // swap width and height
                    dstHeight = dstWidth - (dstWidth = dstHeight) + dstHeight;
                }
                LogUtil.i(TAG, "origin size: " + originWidth + "-" + originHeight + "-" + originRotation);
                LogUtil.i(TAG, "src size: " + srcWidth + "-" + srcHeight + "-" + srcRotation);
                LogUtil.i(TAG, "expect size: " + outputSize.width + "-" + outputSize.height);
                LogUtil.i(TAG, "dst size: " + dstWidth + "-" + dstHeight);
                // When no bitrate was set, the source file's bitrate is used. transcode returns
                // false if it cannot start, and that case is turned into an error so the chain
                // does not wait forever.
                transcodeStarted = transcoder.transcode(dstWidth, dstHeight, bitrate != null ? bitrate : mediaFile.getVideoBitrate(), 0, transcodeListener);
                if (!transcodeStarted) {
                    emitter.onError(new RuntimeException("start transcode failure"));
                }
            }
        });
    }


    @Override
    public void onSurfaceCreated() {
        LogUtil.i(TAG, "onSurfaceCreated");
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        LogUtil.i(TAG, "onSurfaceChanged");
    }

    @Override
    public void onSurfaceDestroy() {
        LogUtil.i(TAG, "onSurfaceDestroy");
    }

    @Override
    public int onDrawFrame(int texId, int width, int height, long timestampNs, float[] transformMatrix) {
        // This runs once per frame on the GL thread and only posts a position message. Returning
        // texId unchanged leaves the frame as it was.
        handler.sendMessage(Message.obtain(handler, MSG_POSITION, this));
        return texId;
    }

    @Override
    public void onCompletion() {
        // With a range set, playback that reaches the end restarts at the range start; without a
        // range, playback simply stops.
        if (timeRange != null) {
            editor.seekTo((int) timeRange.start);
            editor.resumePlayback();
        }
    }

    /**
     * The start and end are in milliseconds, as passed to setTimeRange.
     */
    private static class TimeRange {
        final long start;
        final long end;

        TimeRange(long start, long end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Holds the requested output size, before any swap for rotation.
     */
    private static class Size {
        final int width;
        final int height;

        Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
