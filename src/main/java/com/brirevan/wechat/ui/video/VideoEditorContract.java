/*
 * Splits the video editor screen into a View, which supplies the source and the selected range and
 * shows results, and a set of actions that the View calls on lifecycle events, range edits and
 * send.
 */
package com.brirevan.wechat.ui.video;

import android.content.Context;
import android.net.Uri;
import android.opengl.GLSurfaceView;

import androidx.annotation.NonNull;

public interface VideoEditorContract {

  interface View {

    @NonNull
    Context getContext();

    GLSurfaceView getGlView();

    @NonNull
    Uri getVideoUri();

    /**
     * Read by the presenter each time it applies the selected range to the editor.
     */
    long getStartTime();

    long getEndTime();

    void setVideoDuration(long totalDuration);

    void updateIndicator(long seek);

    void setFrameInterval(int intervalDuration);

    void setMinClipDuration(int minClipDuration);

    void setSelectedDuration(int selectedDuration);

    void setSending(boolean sending);

    void finish();

    void setLongVideo(boolean longVideo);

    void setDescription(String description);

    void notifyVideoSaved(String outputFile);

    void showError(String message);

  }

  interface VideoEditorActions {

    void init();

    void onForeground();

    void onBackground();

    void onRangeChanged();

    void onPause();

    void onResume();

    void send();

    void destroy();

  }
}
