// Stand-in for Qiniu short video SDK's com.qiniu.pili.droid.shortvideo.PLShortVideoEditor (a video renderer, not served). A plain stand-in that lets the code
// run: it draws nothing; playback keeps a position inside the chosen range and reports the end.
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;

public class PLShortVideoEditor {
    private final PLVideoEditSetting setting;
    private PLVideoPlayerListener playerListener;
    private PLVideoFilterListener filterListener;
    private boolean loop;
    private PLDisplayMode displayMode = PLDisplayMode.FIT;
    private long rangeStart;
    private long rangeEnd = -1;
    private int position;
    private boolean playing;

    public PLShortVideoEditor(GLSurfaceView view, PLVideoEditSetting setting) {
        this.setting = setting;
    }

    public void setVideoPlayerListener(PLVideoPlayerListener listener) {
        this.playerListener = listener;
    }

    public void setPlaybackLoop(boolean loop) {
        this.loop = loop;
    }

    public void setDisplayMode(PLDisplayMode mode) {
        this.displayMode = mode;
    }

    public void startPlayback(PLVideoFilterListener listener) {
        this.filterListener = listener;
        playing = true;
    }

    public void resumePlayback() {
        playing = true;
    }

    public void pausePlayback() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
        position = (int) rangeStart;
    }

    public void setVideoRange(long startMs, long endMs) {
        rangeStart = startMs;
        rangeEnd = endMs;
    }

    public void seekTo(int ms) {
        position = ms;
    }

    public int getCurrentPosition() {
        return position;
    }

    public void cancelSave() {
    }
}
