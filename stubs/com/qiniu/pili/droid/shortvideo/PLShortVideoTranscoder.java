// Stand-in for Qiniu short video SDK's com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder (a video engine, not served). A plain stand-in that lets the
// code run: it re-encodes nothing and writes the source file whole to the destination.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

import java.io.File;

public class PLShortVideoTranscoder {
    private final String src;
    private final String dst;
    private int maxFrameRate;

    public PLShortVideoTranscoder(Context context, String src, String dst) {
        this.src = src;
        this.dst = dst;
    }

    public void setMaxFrameRate(int maxFrameRate) {
        this.maxFrameRate = maxFrameRate;
    }

    public boolean transcode(int width, int height, int bitrate, int rotateBy, PLVideoSaveListener listener) {
        if (!new File(src).isFile()) {
            return false;
        }
        if (PLShortVideoTrimmer.copy(src, dst)) {
            listener.onProgressUpdate(1f);
            listener.onSaveVideoSuccess(dst);
        } else {
            listener.onSaveVideoFailed(-1);
        }
        return true;
    }
}
