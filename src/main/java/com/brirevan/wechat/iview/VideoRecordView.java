package com.brirevan.wechat.iview;

import android.opengl.GLSurfaceView;

import com.brirevan.common.base.IView;
import com.brirevan.wechat.manager.videorecord.VideoRecordManager;

/**
 * Video recording view: a presenter drives start, stop, pause and resume, and pushes the output
 * file path, duration, progress text and capture path. The view returns its GLSurfaceView preview
 * and its VideoRecordManager.
 */
public interface VideoRecordView extends IView {
    void showFilePath(String filePath);

    void showDuration(long time);

    void showProgress(String time, int progress);

    void showCapturePath(String capturePath);

    void startRecord();

    void stopRecord();

    void pauseRecord();

    void resumeRecord();

    GLSurfaceView getPreviewSurface();

    VideoRecordManager getRecordManager();
}
