// Stand-in for Qiniu short video SDK's com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder (a camera recorder, not served). A plain stand-in for a device
// without a camera that lets the code run: prepare reports ready, sections are counted but hold
// no frames, and joining them writes an empty file at the record setting's path.
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;

import java.io.File;
import java.io.IOException;

public class PLShortVideoRecorder {
    private PLRecordStateListener stateListener;
    private PLFocusListener focusListener;
    private PLRecordSetting recordSetting;
    private int sections;
    private boolean recording;

    public void setRecordStateListener(PLRecordStateListener listener) {
        this.stateListener = listener;
    }

    public void setFocusListener(PLFocusListener listener) {
        this.focusListener = listener;
    }

    public void prepare(GLSurfaceView view, PLCameraSetting camera, PLMicrophoneSetting mic,
                        PLVideoEncodeSetting video, PLAudioEncodeSetting audio, PLFaceBeautySetting beauty,
                        PLRecordSetting record) {
        this.recordSetting = record;
        if (stateListener != null) {
            stateListener.onReady();
        }
    }

    public void switchCamera() {
        if (stateListener != null) {
            stateListener.onReady();
        }
    }

    public boolean manualFocus(int x, int y, int width, int height) {
        if (focusListener != null) {
            focusListener.onManualFocusStart(true);
            focusListener.onManualFocusStop(true);
        }
        return true;
    }

    public synchronized boolean beginSection() {
        if (recording) {
            return false;
        }
        recording = true;
        if (stateListener != null) {
            stateListener.onRecordStarted();
        }
        return true;
    }

    public synchronized boolean endSection() {
        if (!recording) {
            return false;
        }
        recording = false;
        sections++;
        if (stateListener != null) {
            stateListener.onSectionIncreased(0, 0, sections);
            stateListener.onRecordStopped();
        }
        return true;
    }

    public void concatSections(PLVideoSaveListener listener) {
        if (sections == 0 || recordSetting == null || recordSetting.getVideoFilepath() == null) {
            listener.onSaveVideoFailed(2);
            return;
        }
        File out = new File(recordSetting.getVideoFilepath());
        try {
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            out.createNewFile();
        } catch (IOException e) {
            listener.onSaveVideoFailed(-1);
            return;
        }
        listener.onProgressUpdate(1f);
        listener.onSaveVideoSuccess(out.getPath());
    }

    public void cancelConcat() {
    }

    public synchronized boolean deleteAllSections() {
        sections = 0;
        return true;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        stateListener = null;
        focusListener = null;
    }

    public void updateFaceBeautySetting(PLFaceBeautySetting setting) {
    }
}
