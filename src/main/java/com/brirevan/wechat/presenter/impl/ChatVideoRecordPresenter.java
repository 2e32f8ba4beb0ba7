/*
 * Drives the chat video recording screen: init builds a recorder configuration from a blocking
 * server lookup layered over local defaults, gives it to a QiniuVideoRecorder and installs that
 * recorder in a VideoRecordManager. The view's camera, recording and lifecycle commands are then
 * forwarded to that manager. Recorder callbacks come back into this class, which tracks every
 * saved video path, reports errors and relays focus events to the view's record manager. init must
 * run before the recording commands or saveCurrentRecord, since it creates the path list and
 * installs the recorder. On destroy, every tracked file except the one kept by saveCurrentRecord
 * is deleted.
 */
package com.brirevan.wechat.presenter.impl;

import com.brirevan.wechat.statistics.ChatBehaviorReporter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.brirevan.common.base.BasePresenter;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.shared.SharedTool;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.UuidUtil;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.manager.videorecord.CameraUtils;
import com.brirevan.wechat.manager.videorecord.QiniuVideoRecorder;
import com.brirevan.wechat.manager.videorecord.FocusCallback;
import com.brirevan.wechat.manager.videorecord.VideoRecordCallback;
import com.brirevan.wechat.manager.videorecord.VideoRecordConfig;
import com.brirevan.wechat.manager.videorecord.VideoRecordConstants;
import com.brirevan.wechat.manager.videorecord.VideoRecordManager;
import com.brirevan.wechat.manager.videorecord.VideoRecordParamService;
import com.brirevan.wechat.manager.videorecord.VideoRecorder;
import com.brirevan.wechat.model.entities.net.VideoRecordParamRes;
import com.brirevan.wechat.view.IChatVideoRecordView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.functions.Func1;

public class ChatVideoRecordPresenter extends BasePresenter<IChatVideoRecordView>
        implements FocusCallback, VideoRecordCallback {

    private static final String TAG = "ChatVideoRecordPresenter";
    /**
     * Paths of every video the recorder reported as saved in this session; created by init, and
     * each listed file is deleted from disk on destroy unless saveCurrentRecord removed it from
     * the list first.
     */
    private List<String> recordFilePaths;
    private VideoRecordManager recorder;
    private boolean frontCameraActive;// 活跃的摄像头是否是前置的。
    /**
     * Path of the most recently saved video, set by onVideoSaved; it is the one saveCurrentRecord
     * keeps.
     */
    private String currentRecordPath;
    private final VideoRecordParamService paramService;// 录制视频配置参数的服务提供者。

    /**
     * Holds the hardware encoder switch: createRecordParams reads it with a default of true, and
     * onRecordError writes false after a hardware encoding failure, so later configurations turn
     * the hardware encoder off.
     */
    private SharedTool sharedTool = ShareToolManger.getDefaultInstance(mApplicationContext);

    public ChatVideoRecordPresenter(IChatVideoRecordView view) {
        super(view);
        recorder = new VideoRecordManager();
        // The parameter service is resolved through the component router; a missing component
        // becomes an unchecked exception, so the presenter cannot be built without it.
        try {
            paramService = Router.getService(VideoRecordParamService.class);
        } catch (ComponentNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Does nothing without a view. It blocks the calling thread until the parameter service
     * returns, then prepares the recorder with the resulting config, or with the local defaults
     * when the service fails.
     */
    public void init() {
        if (mIView == null) {
            return;
        }

        recordFilePaths = new ArrayList<>();
        VideoRecorder videoRecorder = new QiniuVideoRecorder(mApplicationContext);
        ChatManager chatSession = ChatManager.getInstance();
        Long dialogId = chatSession.getCurrentDialogId();
        boolean isSingleChat = chatSession.isCurrentSingleChat();

        String mobileId = AccountInfoApi.getMobileId(mApplicationContext);
        // A single chat is sent as 1 and a group as 0. The server response only overrides size,
        // bitrate, frame rate, duration and audio settings; save paths, camera type, capture
        // settings and the hardware encoder flag come from createRecordParams.
        VideoRecordConfig config = (VideoRecordConfig) paramService.getVideoRecordParam(mobileId, dialogId,
                isSingleChat ? 1 : 0)
                .map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object o) {
                        return toRecordParams((VideoRecordParamRes) o);
                    }

                    public VideoRecordConfig toRecordParams(VideoRecordParamRes voRes) {
                        VideoRecordConfig config = createRecordParams();
                        config.preferredEncodingHeight = voRes.getRecordHeight();
                        config.preferredEncodingWidth = voRes.getRecordWidth();
                        config.encodingVideoBitrate = voRes.getBitRate();
                        config.encodingVideoFps = voRes.getFrameRate();
                        config.maxRecordDuration = voRes.getDuration();
                        config.audioBitRate = voRes.getAudioBitRate();
                        config.audioSampleRate = voRes.getAudioSampleRate();
                        LogUtil.d(TAG, "record param is ----" + config);
                        return config;
                    }
                })
                .onErrorReturn(new Func1<Throwable, Object>() {
                    // A failed parameter lookup records with the local defaults.
                    @Override
                    public Object call(Throwable e) {
                        LogUtil.e(TAG, e);
                        return createRecordParams();
                    }
                })
                .toBlocking()
                .value();
        // 摄像头类型：0 为前置
        frontCameraActive = config.cameraShowType == 0;
        // The configuration is applied and the recorder prepared before the manager receives it,
        // so manager calls made after init act on a prepared recorder.
        videoRecorder.setConfig(config);
        videoRecorder.prepare();
        recorder.setRecorder(videoRecorder);
        LogUtil.d(TAG, "current camera is front:" + frontCameraActive);
        // Shows the max duration that came from the server; the 10000 default only when the
        // lookup failed.
        mIView.updateMaxDuration(config.maxRecordDuration);
    }

    public boolean hasFrontCamera() {
        boolean hasFrontCamera = CameraUtils.hasFrontCamera();
        LogUtil.d(TAG, "record hasFrontFacingCamera:" + hasFrontCamera);
        return hasFrontCamera;
    }

    /**
     * 初始化{@link VideoRecordConfig}。
     */
    private VideoRecordConfig createRecordParams() {
        // Worked value: with a front camera the flag is 1 and 1 ^ 1 gives camera type 0 (front);
        // without one the flag is 0 and 0 ^ 1 gives 1 (rear). Without a front camera the view is
        // also told to resume recording.
        int frontCameraFlag = hasFrontCamera() ? 1 : 0;
        if(frontCameraFlag == 0 && mIView != null) {
            mIView.resumeRecord();
        }
        return new VideoRecordConfig.Builder()
                .setVideoSaveDir(VideoRecordConstants.RECORD_DIR)
                .setVideoSaveFilePath(VideoRecordConstants.RECORD_DIR + File.separator
                        + UuidUtil.getUUID())
                .setVideoCaptureDir(VideoRecordConstants.CAPTURE_DIR)
                .setVideoCaptureSaveType(Bitmap.CompressFormat.WEBP)
                .setVideoCaptureSize(320, 360)
                .setPreferredEncodingSize(640, 720)
                .setFaceBeautyEnable(true)
                // 有前置摄像头时为 0（前置），否则为 1（后置）
                .setCameraShowType(frontCameraFlag ^ 1)
                .setRecordListener(this)
                .setRecordFocusListener(mIView.getRecordManager())
                .setMaxRecordDuration(10000L)
                .setDisplayMode(1)
                .setEncodingVideoBitrate(1200)
                .setEncodingVideoFps(25)
                .setHardwareEncoder(sharedTool.getBoolean("key_record_use_hardware_encoder",true))
                .build();
    }

    public void manualFocus(int x, int y, int touchWidth, int touchHeight) {
        recorder.manualFocus(x, y, touchWidth, touchHeight);
    }

    public void switchCamera() {
        // Flips the flag before switching so the manager is told the new facing; two calls return
        // to the starting camera.
        frontCameraActive ^= true;
        recorder.switchCamera();
        LogUtil.d(TAG, "record current camera is front:" + frontCameraActive);
        recorder.setFrontCamera(frontCameraActive);
    }

    public void startRecording() {
        recorder.start();
    }

    public void stopRecording() {
        recorder.end();
    }

    public void cancelRecording() {
        recorder.cancel();
    }


    public void onResume() {
        recorder.resume();
    }

    public void onPause() {
        recorder.pause();
    }


    public void saveCurrentRecord() {
        // Taking the path out of the tracked list is what keeps the file, because
        // deleteRecordFiles only deletes listed paths. It returns false and keeps nothing when no
        // video was saved or the path was already removed.
        boolean isSave = recordFilePaths.remove(currentRecordPath);
        LogUtil.i(TAG, "final save record file path:" + currentRecordPath + "  save:" + isSave);
    }

    public void deleteRecordFiles() {
        if(recordFilePaths == null || recordFilePaths.size() <= 0) {
            return;
        }
        // Removes every entry through the iterator, empty ones included, so the list ends empty
        // and a second call does nothing.
        Iterator<String> it = recordFilePaths.iterator();
        while (it.hasNext()) {
            String recordFilePath = it.next();
            if(!TextUtils.isEmpty(recordFilePath)) {
                LogUtil.i(TAG, "delete file path:" + recordFilePath);
                FileUtils.deleteFile(recordFilePath);
            }
            it.remove();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the recorder first, then deletes every recorded file that saveCurrentRecord did
        // not keep.
        recorder.destroy();
        deleteRecordFiles();
    }

    @Override
    public View getPreviewView() {
        return mIView == null ? null : mIView.getPreviewSurface();
    }

    @Override
    public void onRecordStarted() {
    }

    @Override
    public void onRecordStopped() {
    }

    @Override
    public void onRecordError(int errorCode) {
        // Every error is reported, even with no view attached. Code 2 is only logged and then
        // falls through to the generic failure message; codes 9 and 6 have their own handling
        // below and skip that message.
        ChatBehaviorReporter.reportVideoRecordRunError(mApplicationContext, errorCode);
        if(mIView == null) return;
        if(errorCode == 2)
            LogUtil.e(TAG, " video recorder: video sections is null. ");
        if(errorCode == 9) {
            LogUtil.d(TAG, "不支持的android版本");
            mIView.pauseRecord();
            return;
        }
        if(errorCode == 6) {
            LogUtil.d(TAG, "硬编码失败");
            sharedTool.saveBoolean("key_record_use_hardware_encoder",false);
            mIView.stopRecord();
            return;
        }
        mIView.showEncodeFailed("run record error",errorCode);
    }

    @Override
    public void onReady() {
    }


    @Override
    public void onVideoSaveFailed(int errorCode) {
        ChatBehaviorReporter.reportVideoRecordConcatError(mApplicationContext, errorCode);
        if(mIView == null) return;
        mIView.showEncodeFailed("concat video error",errorCode);
    }

    @Override
    public void onVideoSaved(String filePath) {
        // Every saved file is tracked for deletion on destroy, and the latest becomes the one
        // saveCurrentRecord would keep.
        currentRecordPath = filePath;
        recordFilePaths.add(filePath);
        if(mIView == null) return;
        mIView.showFilePath(filePath);
    }

    @Override
    public void onCaptureSaved(String filePath) {
        if(mIView == null) return;
        mIView.showCapturePath(filePath);
    }

    @Override
    public void onRecordCompleted() {
        LogUtil.d(TAG, "record completed");
    }

    @Override
    public void onDurationTooShort() {
    }

    @Override
    public void onRestartRecord() {
        if(mIView == null) return;
        mIView.startRecord();
    }

    @Override
    public void onManualFocusStart(boolean autoFocusSupported) {
        LogUtil.d(TAG, "onManualFocusStart："+autoFocusSupported);
        // Each focus callback is relayed to the view's record manager and dropped when either the
        // view or that manager is missing.
        FocusCallback focusListener = mIView == null ? null : mIView.getRecordManager();
        if(mIView == null || focusListener == null) return;
        focusListener.onManualFocusStart(autoFocusSupported);
    }

    @Override
    public void onManualFocusStop(boolean success) {
        LogUtil.d(TAG, "onManualFocusStop："+success);
        FocusCallback focusListener = mIView == null ? null : mIView.getRecordManager();
        if(mIView == null || focusListener == null) return;
        focusListener.onManualFocusStop(success);
    }

    @Override
    public void onManualFocusCancel() {
        LogUtil.d(TAG, "onManualFocusCancel："+"");
        FocusCallback focusListener = mIView == null ? null : mIView.getRecordManager();
        if(mIView == null || focusListener == null) return;
        focusListener.onManualFocusCancel();
    }

    @Override
    public void onAutoFocusStart() {
        LogUtil.d(TAG, "onAutoFocusStart："+"");
        FocusCallback focusListener = mIView == null ? null : mIView.getRecordManager();
        if(mIView == null || focusListener == null) return;
        focusListener.onAutoFocusStart();
    }

    @Override
    public void onAutoFocusStop() {
        LogUtil.d(TAG, "onAutoFocusStop："+"");
        FocusCallback focusListener = mIView == null ? null : mIView.getRecordManager();
        if(mIView == null || focusListener == null) return;
        focusListener.onAutoFocusStop();
    }
}
