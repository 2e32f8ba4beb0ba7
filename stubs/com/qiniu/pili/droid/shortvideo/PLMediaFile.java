// Stand-in for Qiniu short video SDK's com.qiniu.pili.droid.shortvideo.PLMediaFile (not served). Reads the file's metadata and frames through Android's
// MediaMetadataRetriever; where Android can give no frame, the frame is a blank bitmap of the video's size.
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class PLMediaFile {
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private boolean opened;

    public PLMediaFile(String path) {
        try {
            retriever.setDataSource(path);
            opened = true;
        } catch (RuntimeException e) {
            opened = false;
        }
    }

    private long meta(int key) {
        if (!opened) {
            return 0;
        }
        try {
            String v = retriever.extractMetadata(key);
            return v == null ? 0 : Long.parseLong(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public long getDurationMs() {
        return meta(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    public int getVideoWidth() {
        return (int) meta(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public int getVideoHeight() {
        return (int) meta(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    public int getVideoRotation() {
        return (int) meta(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
    }

    public int getVideoBitrate() {
        return (int) meta(MediaMetadataRetriever.METADATA_KEY_BITRATE);
    }

    public PLVideoFrame getVideoFrameByTime(long timeMs, boolean keyFrame) {
        Bitmap frame = null;
        if (opened) {
            try {
                frame = retriever.getFrameAtTime(timeMs * 1000,
                        keyFrame ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST);
            } catch (RuntimeException ignored) {
            }
        }
        if (frame == null) {
            frame = Bitmap.createBitmap(Math.max(1, getVideoWidth()), Math.max(1, getVideoHeight()),
                    Bitmap.Config.ARGB_8888);
        }
        return new PLVideoFrame(frame);
    }

    public void release() {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
        opened = false;
    }
}
