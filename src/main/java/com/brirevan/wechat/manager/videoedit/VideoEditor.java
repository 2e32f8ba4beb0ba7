/*
 * Defines the playback and export operations of a video editor, the listener types it reports
 * through, and a builder. The builder collects the context, surface, files and listeners, and
 * build() returns the short-video implementation.
 */
package com.brirevan.wechat.manager.videoedit;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.io.File;

public interface VideoEditor {

    void startPlayback();

    void resumePlayback();

    void pausePlayback();

    void stopPlayback();

    void setMaxFrameRate(int frameRate);

    void setBitrate(int bitrate);

    void setTimeRange(long startTimeMs, long endTimeMs);

    void setSize(int width, int height);

    void save();

    void release();

    interface PositionListener {
        /**
         * The builder's editor calls this on the main thread once per drawn frame, with the
         * playback position.
         */
        void onPosition(long position);
    }

    interface EditCallback {
        /**
         * Success and failure arrive on the main thread after save(), except for a temp-file
         * failure, which is reported on the thread that called save().
         */
        void onProgress(int progress);

        void onSuccess();

        void onFailure();
    }

    class Builder {
        final Context context;
        File sourceFile;
        File outputFile;
        GLSurfaceView surfaceView;
        EditCallback listener;
        PositionListener positionListener;

        public Builder(Context context) {
            // Only the application context is kept, so the editor does not hold on to the caller's
            // context.
            this.context = context.getApplicationContext();
        }

        public Builder setSurfaceView(GLSurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public Builder setSourceFile(File sourceFile) {
            this.sourceFile = sourceFile;
            return this;
        }

        public Builder setOutputFile(File outputFile) {
            this.outputFile = outputFile;
            return this;
        }

        public Builder setPositionListener(PositionListener positionListener) {
            this.positionListener = positionListener;
            return this;
        }

        public Builder setListener(EditCallback listener) {
            this.listener = listener;
            return this;
        }

        public VideoEditor build() {
            // The source and output files must be set before build, because the constructor reads
            // both paths straight away.
            return new ShortVideoEditor(this);
        }
    }
}
