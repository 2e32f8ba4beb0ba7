package com.brirevan.wechat.manager.videorecord;

/**
 * 描述：视频录制管理类
 */
public class VideoRecordManager {

    private boolean frontCamera;
    private static final String TAG = "VideoRecordManager";
    //视频录制
    private VideoRecorder recorder;

    //录制
    public void setRecorder(VideoRecorder recorder) {
        this.recorder = recorder;
    }

    //启动录制
    public void start() {
        // Each call is ignored until setRecorder supplies a recorder.
        if (recorder == null) return;
        recorder.start();
    }

    //暂停录制
    public void pause() {
        if (recorder == null) return;
        recorder.pause();
    }

    //继续录制
    public void resume() {
        if (recorder == null) return;
        recorder.resume();
    }

    //停止录制
    public void end() {
        if (recorder == null) return;
        recorder.end();
    }

    //取消录制
    public void cancel() {
        if (recorder == null) return;
        recorder.cancel();
    }

    /**
     * Requires a recorder to be set. Afterwards the other calls are ignored until setRecorder runs
     * again.
     */
    public void destroy() {
        recorder.destroy();
        recorder = null;
    }

    //手动聚焦
    public void manualFocus(int x, int y, int surfaceWidth, int surfaceHeight) {
        if (recorder == null) return;
        recorder.manualFocus(x, y, surfaceWidth, surfaceHeight);
    }

    //转变摄影头
    public void switchCamera() {
        if (recorder == null) return;
        recorder.switchCamera();
    }

    //打开或关闭美颜
    public void setBeautyFaceEnabled(boolean isOpen) {
        // Requires a recorder to be set.
        recorder.setBeautyFaceEnabled(isOpen);
    }

    /**
     * 记下当前使用的是否为前置摄像头（切换摄像头后由录制页告知）
     */
    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }
}
