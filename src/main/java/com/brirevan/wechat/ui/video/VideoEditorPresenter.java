/*
 * Validates a local video, drives a VideoEditor preview and trims the selected range into a new
 * file for the view. init checks the file size and probes duration, size and rotation. It then
 * rejects devices below Android M, builds the editor on the view's GL surface, and pushes duration
 * limits and description text to the view. Lifecycle and range callbacks reapply the view's start
 * and end times and pause or resume playback. send starts a save, and the editor's success or
 * failure callback clears the saving flag, resumes playback and reports either the output path or
 * an error. Every action except destroy dereferences videoEditor, so init must have completed
 * first.
 */
package com.brirevan.wechat.ui.video;

import com.brirevan.wechat.statistics.ChatBehaviorReporter;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.UUIDUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.manager.videoedit.VideoEditor;
import com.brirevan.wechat.manager.videorecord.VideoRecordConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class VideoEditorPresenter implements VideoEditor.PositionListener, VideoEditor.EditCallback,
    VideoEditorContract.VideoEditorActions {

  private static final String TAG = "VideoEditorPresenter";

  /**
   * In bytes, compared with File.length() of the URI's path.
   */
  private static final int MAX_FILE_SIZE = 100000000;
  /**
   * Length in pixels of the preview side that is fixed; the other side follows the video's aspect
   * ratio, as computed in init.
   */
  private static final int PREVIEW_SIZE = 320;

  private static final int MAX_DURATION_MS = 30 * 1000;
  private static final int MIN_CLIP_DURATION_MS = 3 * 1000;

  private static final int BITRATE = 1200 * 1000;
  private static final int MAX_FRAME_RATE = 25;

  private final VideoEditorContract.View view;
  private final File outputFile;

  private VideoEditor videoEditor;

  /**
   * True while a save is running. It makes resumePlayback ignore resume requests until onSuccess
   * or onFailure clears it.
   */
  private boolean saving;

  VideoEditorPresenter(VideoEditorContract.View view) {
    this.saving = false;
    this.view = view;
    // Each presenter writes to its own randomly named file in the record directory, and that path
    // is later passed to notifyVideoSaved.
    this.outputFile = new File(VideoRecordConstants.LOCAL_DIR, UUIDUtil.getUUID());
  }

  @Override
  public void init() {
    int videoWidth;
    int videoHeight;
    int videoRotation;
    String mimeType;
    long duration;
    PLMediaFile mediaFile = null;

    Uri videoUri = view.getVideoUri();
    LogUtil.i(TAG, "setDataSource: " + videoUri);

    // 文件大小限制
    long length = new File(videoUri.getPath()).length();
    if (length > MAX_FILE_SIZE) {
      LogUtil.w(TAG, "video file size: " + length);
      String hint = view.getContext().getString(R.string.chat_send_local_video_hint_file_large);
      view.showError(hint);
      view.finish();
      return;
    }

    try {
      // The probe sits inside try so that any Throwable shows the file-error hint; the finally
      // releases the probe on every path, including the early return.
      mediaFile = new PLMediaFile(videoUri.getPath());
      duration = mediaFile.getDurationMs();
      videoWidth = mediaFile.getVideoWidth();
      videoHeight = mediaFile.getVideoHeight();
      videoRotation = mediaFile.getVideoRotation();
    } catch (Throwable e) {
      LogUtil.w(TAG, e);
      String hint = view.getContext().getString(R.string.chat_send_local_video_hint_file_error);
      view.showError(hint);
      view.finish();
      return;
    } finally {
      if (mediaFile != null) {
        mediaFile.release();
      }
    }

    // Resolves the extension and then the MIME type from the URI; for an unknown extension the
    // result is null, and it is only logged and reported.
    mimeType = MimeTypeMap.getFileExtensionFromUrl(videoUri.toString());
    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimeType);
    LogUtil.i(TAG, "mimeType: " + mimeType);

    // Any device below API 23 is rejected with the invalid-format hint after the attempt is
    // reported with false.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      LogUtil.w("invalid video file");
      String hint = view.getContext().getString(R.string.chat_send_local_video_hint_invalid_format);
      // 埋点
      ChatBehaviorReporter.reportVideoEditor(view.getContext(), videoWidth, videoHeight, mimeType, false);
      view.showError(hint);
      view.finish();
      return;
    }
    // 埋点
    ChatBehaviorReporter.reportVideoEditor(view.getContext(), videoWidth, videoHeight, mimeType, true);

    videoEditor = new VideoEditor.Builder(view.getContext())
        .setSurfaceView(view.getGlView())
        .setSourceFile(new File(videoUri.getPath()))
        .setOutputFile(outputFile)
        .setPositionListener(this)
        .setListener(this)
        .build();

    int videoViewWidth, videoViewHeight;
    // Puts PREVIEW_SIZE on one side and scales the other by the stored width-to-height ratio:
    // unrotated 1280x720 gives 320x180, and rotation 90 with 1920x1080 gives 568x320.
    if (videoRotation == 90 || videoRotation == 270) {
      videoViewHeight = PREVIEW_SIZE;
      videoViewWidth = (int) (videoWidth / (float) videoHeight * PREVIEW_SIZE);
    } else {
      videoViewWidth = PREVIEW_SIZE;
      videoViewHeight = (int) (videoHeight / (float) videoWidth * PREVIEW_SIZE);
    }
    LogUtil.i(TAG, "video param: " + videoWidth + "-" + videoHeight + "-" + videoRotation);
    LogUtil.i(TAG, "video size: " + videoViewWidth + "-" + videoViewHeight);
    videoEditor.setSize(videoViewWidth, videoViewHeight);
    videoEditor.setBitrate(BITRATE);
    videoEditor.setMaxFrameRate(MAX_FRAME_RATE);

    videoEditor.startPlayback();

    duration(duration);
  }

  private void duration(long duration) {
    int maxSelectedDuration = (int) Math.min(MAX_DURATION_MS, duration);  // 允许的最大截取时长
    int minSelectedDuration = MIN_CLIP_DURATION_MS;                       // 允许的最小截取时长
    // Holds the segment count sent to setFrameInterval, one segment per tenth of the clip limit: a
    // 60 s video gives 60000 / 3000 = 20, and a 10 s video gives 10000 / 1000 = 10.
    int selectedDuration = (int) Math.floor(duration / (float) (maxSelectedDuration / 10)); // 分段数量

    view.setVideoDuration(duration);
    view.setMinClipDuration(minSelectedDuration);
    // The initial selection is the longest allowed clip, which is the video's duration capped at
    // 30 s.
    view.setSelectedDuration(maxSelectedDuration);
    view.setFrameInterval(selectedDuration);

    // Videos longer than 30 s are flagged as long and get a description formatted with the
    // 30-second limit.
    if (duration > MAX_DURATION_MS) {
      view.setLongVideo(true);
      String copyWriting = view.getContext().getString(R.string.chat_send_local_video_description_long,
          MAX_DURATION_MS / 1000);
      view.setDescription(copyWriting);
    } else {
      view.setLongVideo(false);
      String copyWriting = view.getContext().getString(R.string.chat_send_local_video_description_short);
      view.setDescription(copyWriting);
    }
  }

  private boolean isThreeGpFile() {
    Uri videoUri = view.getVideoUri();
    try {
      InputStream stream = view.getContext().getContentResolver().openInputStream(videoUri);
      stream.skip(8);
      byte[] bytes = new byte[4];
      stream.read(bytes);
      stream.close();
      return new String(bytes, 0, bytes.length, Charset.forName("utf-8")).contains("3gp");
    } catch (IOException e) {
      LogUtil.w(TAG, e);
      return false;
    }
  }

  @Override
  public void onForeground() {
    setVideoRange(view.getStartTime(), view.getEndTime());
    resumePlayback();
  }

  @Override
  public void onBackground() {
    pausePlayback();
  }

  @Override
  public void onRangeChanged() {
    setVideoRange(view.getStartTime(), view.getEndTime());
  }

  @Override
  public void onPause() {
    pausePlayback();
  }

  @Override
  public void onResume() {
    setVideoRange(view.getStartTime(), view.getEndTime());
    resumePlayback();
  }

  private void setVideoRange(long start, long end) {
    LogUtil.i(TAG, "setVideoRange: " + start + "-" + end);
    videoEditor.setTimeRange(start, end);
  }

  private void resumePlayback() {
    LogUtil.i(TAG, "startPlayVideo");
    if (saving) {
      return;
    }
    videoEditor.resumePlayback();
  }

  private void pausePlayback() {
    LogUtil.i(TAG, "stopPlayVideo");
    videoEditor.pausePlayback();
  }


  @Override
  public void send() {
    LogUtil.i(TAG, "send");
    // The view's setSending(true) is undone only in onSuccess or onFailure.
    saving = true;
    pausePlayback();
    view.setSending(true);
    videoEditor.save();
  }

  @Override
  public void destroy() {
    // videoEditor stays null when init returned early, so this is the only action that checks it.
    if (videoEditor != null) {
      videoEditor.release();
    }
  }

  @Override
  public void onPosition(long position) {
    // Passes each playback position from the editor on to the view's indicator.
    view.updateIndicator(position);
  }

  // =================================== 视频切割回调 ================================================

  @Override
  public void onProgress(int percentage) {
    // The percentage is only logged; the view receives no progress updates.
    LogUtil.i(TAG, "onProgressUpdate");
  }

  @Override
  public void onSuccess() {
    LogUtil.i(TAG, "onSuccess");
    // The flag is cleared first; otherwise resumePlayback would return without resuming.
    saving = false;
    resumePlayback();
    view.setSending(false);
    view.notifyVideoSaved(outputFile.getPath());
  }

  @Override
  public void onFailure() {
    LogUtil.i(TAG, "onFailure");
    // Unwinds the same way as onSuccess, but reports no output path and shows the processing-error
    // hint instead.
    saving = false;
    resumePlayback();
    view.setSending(false);
    String error = view.getContext().getString(R.string.chat_send_local_video_hint_process_error);
    view.showError(error);
  }

}
