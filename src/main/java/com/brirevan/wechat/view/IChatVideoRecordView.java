package com.brirevan.wechat.view;

import android.opengl.GLSurfaceView;

import com.brirevan.wechat.manager.videorecord.IRecordCallback;

/**
 * 短视频录制页
 */
public interface IChatVideoRecordView {

    GLSurfaceView getPreviewSurface();

    IRecordCallback getRecordManager();

    void startRecord();

    void stopRecord();

    void pauseRecord();

    void resumeRecord();

    void showFilePath(String filePath);

    void showCapturePath(String capturePath);

    void showEncodeFailed(String path, int errorType);

    void updateMaxDuration(long leftTime);
}
