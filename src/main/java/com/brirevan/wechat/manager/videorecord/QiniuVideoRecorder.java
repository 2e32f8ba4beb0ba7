/*
 * Wraps the Qiniu PLShortVideoRecorder behind the VideoRecorder interface and turns a
 * VideoRecordConfig into the library's camera, microphone, encoding, beauty and record settings.
 * Callers run setConfig, then prepare, which needs the GLSurfaceView taken from the callback's
 * preview view. start only records once the library has reported onReady. end joins the recorded
 * sections into one file and reports its path. It then grabs the first frame as a capture image on
 * an io thread, deletes the sections, and delivers the capture path on the main thread. Library
 * state and focus events are logged and forwarded to the configured listeners, which destroy
 * clears.
 */
package com.brirevan.wechat.manager.videorecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLDisplayMode;
import com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting;
import com.qiniu.pili.droid.shortvideo.PLFocusListener;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener;
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.UuidUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QiniuVideoRecorder implements PLFocusListener, PLRecordStateListener, VideoRecorder {

    private static final String TAG = "QiNiuVideoRecord";
    /**
     * One library recorder per instance. Every recording, focus and beauty call in this class goes
     * through it.
     */
    private PLShortVideoRecorder recorder = new PLShortVideoRecorder();
    //对焦回调
    private FocusCallback focusListener;
    private VideoRecordConfig config;
    private VideoRecordCallback callback;
    /**
     * Copied from the config in setConfig. It decides whether prepare hands the library the beauty
     * setting or null, and it gates setBeautyFaceEnabled.
     */
    private boolean beautyEnabled;
    /**
     * Set by onReady. start does nothing while this is false.
     */
    private boolean isReady;
    /**
     * Set by start and cleared when concatenation succeeds, fails or is canceled, or by cancel.
     * onReady reads it to restart a section that was in progress.
     */
    private boolean isRecording;
    /**
     * Filled in setConfig only when the callback's preview view is a GLSurfaceView. prepare cannot
     * proceed without it.
     */
    private GLSurfaceView glSurfaceView;
    private final PLCameraSetting cameraSetting = new PLCameraSetting();
    private final PLMicrophoneSetting microphoneSetting = new PLMicrophoneSetting();
    private final PLRecordSetting recordSetting = new PLRecordSetting();
    private final PLAudioEncodeSetting audioEncodeSetting = new PLAudioEncodeSetting();
    private final PLVideoEncodeSetting videoEncodeSetting;
    /**
     * Built once with fixed values of 0.5, 0.2 and 0.2. setBeautyFaceEnabled only flips its enable
     * flag and pushes it back to the library.
     */
    private final PLFaceBeautySetting faceBeautySetting;


    public QiniuVideoRecorder(Context context) {
        videoEncodeSetting = new PLVideoEncodeSetting(context);
        faceBeautySetting = new PLFaceBeautySetting(0.5f, 0.2f, 0.2f);
    }

    /**
     * Must run before prepare, because prepare reads glSurfaceView and all the settings objects
     * filled here. Each call replaces the callback and focus listener. The preview is always 16:9
     * at the 720p level, whatever the config says.
     */
    @Override
    public VideoRecorder setConfig(VideoRecordConfig config) {
        this.config = config;
        callback = config.videoRecordListener;
        focusListener = config.videoRecordFocusListener;
        recordSetting.setVideoCacheDir(config.videoSaveDir);
        recordSetting.setVideoFilepath(config.videoSaveFilePath);

        if (callback != null) {
            // If the view is missing or not a GLSurfaceView, glSurfaceView keeps its earlier value
            // (null on a first call), and prepare later logs an error and returns.
            View view = callback.getPreviewView();
            if (view != null) {
                if (view instanceof GLSurfaceView) {
                    glSurfaceView = (GLSurfaceView) view;
                } else {
                    LogUtil.w(TAG, "video recorder: is not GLSurfaceView!");
                }
            }
        }

        cameraSetting.setCameraPreviewSizeRatio(PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.RATIO_16_9);
        cameraSetting.setCameraPreviewSizeLevel(PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_720P);
        switch (config.cameraShowType) {
            case CameraType.CAMERA_TYPE_FRONT:
                cameraSetting.setCameraId(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT);
                break;
            case CameraType.CAMERA_TYPE_BACK:
                cameraSetting.setCameraId(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK);
                break;
            case CameraType.CAMERA_TYPE_3RD:
                cameraSetting.setCameraId(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD);
                break;
            // Any unknown cameraShowType falls back to the front camera, the same as
            // CAMERA_TYPE_FRONT.
            default:
                cameraSetting.setCameraId(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT);
                break;
        }

        beautyEnabled = config.faceBeautyEnable;

        recordSetting.setMaxRecordDuration(config.maxRecordDuration);
        // 0：适应显示，1：铺满显示
        switch (config.displayMode) {
            case 1:
                recordSetting.setDisplayMode(PLDisplayMode.FULL);
                break;
            case 0:
                recordSetting.setDisplayMode(PLDisplayMode.FIT);
                break;
            // Values other than 0 or 1 also give the fit mode.
            default:
                recordSetting.setDisplayMode(PLDisplayMode.FIT);
                break;
        }

        videoEncodeSetting.setEncodingFps(config.encodingVideoFps);
        // A preferred size is applied only when both sides are non-zero. For example, 720 by 0
        // leaves the library's default size in place.
        if (config.preferredEncodingWidth != 0 && config.preferredEncodingHeight != 0) {
            videoEncodeSetting.setPreferredEncodingSize(config.preferredEncodingWidth,
                    config.preferredEncodingHeight);
        }
        // The config stores the bitrate divided by 1000. For example, 1200 becomes 1,200,000 here.
        videoEncodeSetting.setEncodingBitrate(config.encodingVideoBitrate * 1000);
        videoEncodeSetting.setHWCodecEnabled(config.hardwareEncoder);

        // The same sample rate drives both microphone capture and audio encoding, so the two
        // always agree.
        microphoneSetting.setSampleRate(config.audioSampleRate);
        audioEncodeSetting.setBitrate(config.audioBitRate);
        audioEncodeSetting.setSampleRate(config.audioSampleRate);
        audioEncodeSetting.setHWCodecEnabled(config.hardwareEncoder);

        // Registers this object for state and focus events, which reach onReady, onError and the
        // focus methods below.
        recorder.setRecordStateListener(this);
        recorder.setFocusListener(this);
        return this;
    }

    @Override
    public VideoRecorder prepare() {
        // Without a surface the library is never prepared, so onReady never fires and start stays
        // a no-op.
        if (glSurfaceView == null) {
            LogUtil.e(TAG, "video recorder: mGlSurfaceView is null!");
            return this;
        }
        recorder.prepare(glSurfaceView, cameraSetting, microphoneSetting, videoEncodeSetting,
                audioEncodeSetting, beautyEnabled ? faceBeautySetting : null, recordSetting);
        return this;
    }

    //转变摄影头
    @Override
    public void switchCamera() {
        recorder.switchCamera();
    }

    //聚焦
    @Override
    public void manualFocus(int x, int y, int surfaceWidth, int surfaceHeight) {
        recorder.manualFocus(x, y, surfaceWidth, surfaceHeight);
    }

    /**
     * Each call opens a new library section. onReady also calls this to continue recording in a
     * fresh section after a restart.
     */
    @Override
    public void start() {
        LogUtil.d(TAG, "video recorder: start record.");
        if (!isReady) {
            LogUtil.d(TAG, "video recorder: is not ready");
            return;
        }
        if (recorder != null) recorder.beginSection();
        isRecording = true;
    }

    /**
     * Closes the open section first so it is included in the concatenation.
     */
    @Override
    public void end() {
        if (recorder != null) {
            endSection();
            LogUtil.d(TAG, "video recorder: start concat video section ,save video path.");
            //生成视频文件
            recorder.concatSections(new PLVideoSaveListener() {
                @Override
                public void onSaveVideoSuccess(final String videoSavedPath) {
                    // Cleared before anything else so that a later onReady does not treat the
                    // recorder as still recording.
                    isRecording = false;
                    // These config values are copied into locals here because the capture work
                    // below runs later on another thread.
                    final String captureDir = config.videoCaptureDir;
                    final int videoCaptureHeight = config.videoCaptureHeight;
                    final int videoCaptureWidth = config.videoCaptureWidth;
                    LogUtil.d(TAG, "video recorder: onSaveVideoSuccess：" + videoSavedPath);
                    if (callback != null) callback.onVideoSaved(videoSavedPath);

                    Observable.create(new Observable.OnSubscribe<String>() {
                        @Override
                        public void call(Subscriber<? super String> subscriber) {
                            // Each capture gets a unique name under videoCaptureDir. No file
                            // extension is added.
                            final String extractPath = captureDir + "/capture_" + UuidUtil.getUUID();
                            // Time 0 selects the first frame of the joined video as the capture
                            // image.
                            PLVideoFrame frame = new PLMediaFile(videoSavedPath).getVideoFrameByTime(0, true);
                            Bitmap captureBitmap = frame.toBitmap();
                            boolean saveSuccess = VideoFrameExtractor.saveBitmap(captureBitmap,
                                    FileUtils.getFileByPath(extractPath),
                                    config.captureSaveType, 70, true);
                            LogUtil.d(TAG, String.format("video recorder:%s " +
                                    " save video capture is success:%s", extractPath, saveSuccess));
                            // Sections are deleted only after the frame has been taken from the
                            // joined file.
                            deleteAllSections();
                            subscriber.onNext(extractPath);
                            subscriber.onCompleted();
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Capture failures are only logged. The callback is not told, although
                            // onVideoSaved has already been called.
                            LogUtil.e(TAG, e);
                        }

                        @Override
                        public void onNext(String path) {
                            // The callback may have been cleared by destroy before the background
                            // work finished.
                            if (callback == null) return;
                            callback.onCaptureSaved(path);
                        }
                    });
                }

                @Override
                public void onSaveVideoFailed(int errorCode) {
                    // On failure the sections are discarded as well, so a later end starts from an
                    // empty set.
                    isRecording = false;
                    LogUtil.d(TAG, "video recorder: onSaveVideoFailed：" + errorCode);
                    if (errorCode == VideoRecordErrorCode.ERROR_EMPTY_SECTIONS) {
                        LogUtil.e(TAG, " video recorder: video sections is null. ");
                    }
                    deleteAllSections();
                    if (callback == null) return;
                    callback.onVideoSaveFailed(errorCode);
                }

                @Override
                public void onSaveVideoCanceled() {
                    // A canceled concatenation clears the sections but does not notify the
                    // callback.
                    isRecording = false;
                    LogUtil.d(TAG, "video recorder: onSaveVideoCanceled：");
                    deleteAllSections();
                }

                @Override
                public void onProgressUpdate(float percentage) {
                }
            });
        }
    }

    @Override
    public void cancel() {
        LogUtil.i(TAG, "cancel");
        endSection();
        recorder.cancelConcat();
        deleteAllSections();
        isRecording = false;
    }

    /**
     * Repeats the library call until it reports success, and returns only then.
     */
    private void deleteAllSections() {
        boolean deleteAllSectionsTag;
        do {
            deleteAllSectionsTag = recorder.deleteAllSections();
        } while (!deleteAllSectionsTag);
    }

    @Override
    public void pause() {
        // Exceptions from the library are logged and not rethrown. The same holds for resume and
        // destroy.
        try {
            if (null != recorder) {
                recorder.pause();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public void resume() {
        try {
            if (null != recorder) {
                recorder.resume();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * Clearing the listeners and surface stops late library events from reaching the caller. Using
     * the recorder again needs setConfig followed by prepare.
     */
    @Override
    public void destroy() {
        try {
            if (null != recorder) {
                recorder.destroy();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        callback = null;
        focusListener = null;
        glSurfaceView = null;
    }

    //美颜运行时控制
    @Override
    public void setBeautyFaceEnabled(boolean beautyFaceIsOpen) {
        if (!beautyEnabled) {
            LogUtil.w(TAG, "record settings is close beauty face!");
            return;
        }
        LogUtil.d(TAG, "BeautyFace isOpen:" + beautyFaceIsOpen);
        faceBeautySetting.setEnable(beautyFaceIsOpen);
        recorder.updateFaceBeautySetting(faceBeautySetting);
    }

    //实现正式录制回调
    //准备就绪
    @Override
    public void onReady() {
        LogUtil.d(TAG, "video recorder: onReady  --mIsRecording:" + isRecording);
        isReady = true;
        if (callback == null) return;
        if (isRecording) {
            LogUtil.d(TAG, "video recorder: restart record for change camera action.");
            endSection();
            start();
            callback.onRestartRecord();
        }
        callback.onReady();
    }

    private void endSection() {
        recorder.endSection();
    }

    //录制错误
    @Override
    public void onError(int code) {
        LogUtil.e(TAG, " video recorder: error:" + code);
        if (callback == null) return;
        callback.onRecordError(code);
    }

    //录制时长太短
    @Override
    public void onDurationTooShort() {
        LogUtil.d(TAG, "video recorder: onDurationTooShort");
        if (callback == null) return;
        callback.onDurationTooShort();
    }

    //录制开始
    @Override
    public void onRecordStarted() {
        LogUtil.d(TAG, "video recorder: onRecordStarted");
        if (callback == null) return;
        callback.onRecordStarted();
    }

    //录制停止的监听
    @Override
    public void onRecordStopped() {
        LogUtil.d(TAG, "video recorder: onRecordStopped");
        if (callback == null) return;
        callback.onRecordStopped();
    }

    /**
     * Per-frame section progress is ignored.
     */
    @Override
    public void onSectionRecording(long l, long l1, int i) {
    }

    //段录制成功的监听
    @Override
    public void onSectionIncreased(long incDuration, long totalDuration, int sectionCount) {
        // Only logs the section growth. The total duration and section count are not passed on to
        // the callback.
        LogUtil.d(TAG, "video recorder: onSectionIncreased:" + "incDuration-" + incDuration +
                "  totalDuration-" + totalDuration + "  sectionCount-" + sectionCount);
    }

    //删除录制片段的回调
    @Override
    public void onSectionDecreased(long incDuration, long totalDuration, int sectionCount) {
        LogUtil.d(TAG, "video recorder: onSectionDecreased:" + "incDuration-" + incDuration +
                "  totalDuration-" + totalDuration + "  sectionCount-" + sectionCount);
    }

    //录制完成
    @Override
    public void onRecordCompleted() {
        LogUtil.d(TAG, "video recorder: onRecordCompleted");
        if (callback == null) return;
        callback.onRecordCompleted();
    }

    //聚焦回调
    //手动聚焦开始回调
    @Override
    public void onManualFocusStart(boolean result) {
        LogUtil.d(TAG, "video recorder: onManualFocusStart：" + result);
        if (focusListener != null) focusListener.onManualFocusStart(result);
    }

    //成功获得手动聚焦
    @Override
    public void onManualFocusStop(boolean result) {
        LogUtil.d(TAG, "video recorder: onManualFocusStop：" + result);
        if (focusListener != null) focusListener.onManualFocusStop(result);
    }

    //取消手动聚焦回调
    @Override
    public void onManualFocusCancel() {
        LogUtil.d(TAG, "video recorder: onManualFocusCancel：");
        if (focusListener != null) focusListener.onManualFocusCancel();
    }

    //开始自动聚焦回调
    @Override
    public void onAutoFocusStart() {
        LogUtil.d(TAG, "video recorder: onAutoFocusStart：");
        if (focusListener != null) focusListener.onAutoFocusStart();
    }

    //自动获得焦点
    @Override
    public void onAutoFocusStop() {
        LogUtil.d(TAG, "video recorder: onAutoFocusStop：");
        if (focusListener != null) focusListener.onAutoFocusStop();
    }
}
