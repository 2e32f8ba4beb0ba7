// Stand-in for Qiniu short video SDK's com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder (a camera recorder, not served). A plain stand-in for a device
// without a camera that lets the code run: prepare reports ready, sections are timed but hold no
// frames, and joining them writes at the record setting's path an MP4 with no tracks whose movie
// header gives the sections' total time.
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class PLShortVideoRecorder {
    private PLRecordStateListener stateListener;
    private PLFocusListener focusListener;
    private PLRecordSetting recordSetting;
    private int sections;
    private boolean recording;
    private long sectionStart;
    private long recordedMs;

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
        sectionStart = System.currentTimeMillis();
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
        recordedMs += System.currentTimeMillis() - sectionStart;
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
            try (FileOutputStream os = new FileOutputStream(out)) {
                os.write(emptyMovie(recordedMs));
            }
        } catch (IOException e) {
            listener.onSaveVideoFailed(-1);
            return;
        }
        listener.onProgressUpdate(1f);
        listener.onSaveVideoSuccess(out.getPath());
    }

    public void cancelConcat() {
    }

    /** ftyp, then moov holding only mvhd (timescale 1000, the given duration, no tracks). */
    private static byte[] emptyMovie(long durationMs) {
        ByteBuffer b = ByteBuffer.allocate(24 + 8 + 108);
        b.putInt(24).put("ftyp".getBytes()).put("isom".getBytes()).putInt(0x200).put("isommp42".getBytes());
        b.putInt(8 + 108).put("moov".getBytes());
        b.putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt((int) durationMs)
                .putInt(0x00010000).putShort((short) 0x0100).put(new byte[10]);
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int m : matrix) {
            b.putInt(m);
        }
        b.put(new byte[24]).putInt(1);
        return b.array();
    }

    public synchronized boolean deleteAllSections() {
        sections = 0;
        recordedMs = 0;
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
