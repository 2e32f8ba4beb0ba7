/*
 * Drives the media grid, where position 0 is always the camera tile and position p above 0 shows
 * items[p - 1]. getItemViewType picks the cell type from the item's runtime class, and
 * onBindViewHolder fills the matching holder. Each cell loads a small square thumbnail, gets row
 * and column accessibility text, and on click starts the camera, photo-send or video-editor screen
 * with request code 100, whose result the owning activity forwards. setItems only swaps the list,
 * so the caller must notify a data change afterwards.
 */
package com.brirevan.wechat.ui.media.selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.brirevan.common.permission.OnPermissionRequestListener;
import com.brirevan.common.permission.PermissionDialog;
import com.brirevan.common.util.PermissionUtil;
import com.brirevan.common.util.listener.NoDoubleClickListener;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.camera.CameraLaunchHelper;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.DurationUtil;
import com.brirevan.wechat.ui.camera.CameraActivity;
import com.brirevan.wechat.ui.selfphoto.SelfPhotoSendActivity;
import com.brirevan.wechat.ui.video.VideoEditorActivity;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.utils.util.DimenUtil;

import java.util.Collections;
import java.util.List;

/**
 * 媒体选择 adapter
 */
public class MediaSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final String TAG = "MediaSelectorAdapter";

  private static final int TYPE_TAKE_PHOTO = 0;

  private static final int TYPE_PHOTO = 1;

  private static final int TYPE_VIDEO = 2;

  private Activity activity;

  /**
   * Starts empty and is never null, so before loading finishes the grid shows only the camera
   * tile.
   */
  private List<MediaSelectActivity.MediaItem> items = Collections.emptyList();

  MediaSelectorAdapter(Activity activity) {
    this.activity = activity;
  }

  public void setItems(List<MediaSelectActivity.MediaItem> items) {
    // A null list becomes empty. The list passed in is held directly, so nothing redraws until the
    // caller sends a notify.
    this.items = items != null ? items : Collections.<MediaSelectActivity.MediaItem>emptyList();
  }

  @Override
  public int getItemCount() {
    // One extra cell for the camera tile. Example: 10 loaded items give 11 cells, positions 0 to
    // 10.
    return items.size() + 1;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // The fallback branch reuses the photo holder, though getItemViewType only returns the three
    // known types.
    switch (viewType) {
      case TYPE_TAKE_PHOTO:
        return createTakePhotoViewHolder(parent);
      case TYPE_PHOTO:
        return createPhotoViewHolder(parent);
      case TYPE_VIDEO:
        return createVideoViewHolder(parent);
      default:
        return createPhotoViewHolder(parent);
    }
  }

  private RecyclerView.ViewHolder createPhotoViewHolder(ViewGroup parent) {
    View view = LayoutInflater.from(activity).inflate(
        R.layout.item_chat_select_photo, parent, false);
    return new PhotoViewHolder(view);
  }

  private RecyclerView.ViewHolder createTakePhotoViewHolder(ViewGroup parent) {
    View view = LayoutInflater.from(activity).inflate(
        R.layout.item_chat_take_photo, parent, false);
    return new TakePhotoViewHolder(view);
  }

  private RecyclerView.ViewHolder createVideoViewHolder(ViewGroup parent) {
    View view = LayoutInflater.from(activity).inflate(
        R.layout.item_chat_select_video, parent, false);
    return new VideoViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    switch (getItemViewType(position)) {
      case TYPE_TAKE_PHOTO:
        TakePhotoViewHolder takePhotoViewHolder = (TakePhotoViewHolder) holder;
        // The listener is attached again on every bind. NoDoubleClickListener is used so rapid
        // repeat taps go through one guarded handler.
        takePhotoViewHolder.takePhotoView.setOnClickListener(new NoDoubleClickListener() {
          @Override
          public void onNoDoubleClick(View view) {
            LogUtil.d(TAG, "start take photo");
            // If camera permission is granted, the camera is prepared and CameraActivity is
            // started with code 100, entering with a slide-up animation. If it is refused, a
            // permission dialog is shown instead.
            PermissionUtil.requestCameraPermission(activity, new OnPermissionRequestListener() {
              @Override
              public void onGrantedResult(boolean requestSuccess) {
                if (requestSuccess) {
                  CameraLaunchHelper.beforeOpenCamera(activity);
                  activity.startActivityForResult(new Intent(activity, CameraActivity.class), 100);
                  activity.overridePendingTransition(R.anim.activity_enter_bottom_in, 0);
                } else {
                  DialogUtil.showDialog(PermissionDialog.getCameraPermissionDialog(activity));
                }
              }
            });

          }
        });
        break;
      case TYPE_PHOTO:
        final MediaSelectActivity.MediaItem item = getItem(position);
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        final MediaSelectActivity.PhotoItem photoItem = (MediaSelectActivity.PhotoItem) item;
        photoViewHolder.bind(photoItem);
        // Row and column come from the raw position, which counts the camera tile at 0. Example:
        // position 5 gives row 5 / 4 + 1 = 2 and column 5 % 4 + 1 = 2. The last argument labels
        // the cell as a GIF or a photo.
        if (photoItem.isGif()) {
          photoViewHolder.photoView.setContentDescription(activity.getString(
              R.string.select_photo_accessibility, (position / MediaSelectActivity.SPAN_COUNT) + 1,
              (position % MediaSelectActivity.SPAN_COUNT) + 1
              , activity.getString(R.string.gif_title)));
        } else {
          photoViewHolder.photoView.setContentDescription(activity.getString(
              R.string.select_photo_accessibility, (position / MediaSelectActivity.SPAN_COUNT) + 1,
              (position % MediaSelectActivity.SPAN_COUNT) + 1
              , activity.getString(R.string.common_photo)));
        }
        break;
      case TYPE_VIDEO:
        final MediaSelectActivity.MediaItem videoItem = getItem(position);
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        videoViewHolder.bind((MediaSelectActivity.VideoItem) videoItem);
        // Same row and column arithmetic as for photos, with no type label passed to the format
        // string.
        videoViewHolder.thumbnail.setContentDescription(activity.getString(
            R.string.select_videl_accessibility, (position / MediaSelectActivity.SPAN_COUNT) + 1,
            (position % MediaSelectActivity.SPAN_COUNT) + 1));
        break;
      default:
        LogUtil.w(TAG, "on ViewHolder");
    }

  }

  @Override
  public int getItemViewType(int position) {
    // The camera tile is decided by position alone, before any lookup. Any other MediaItem
    // subclass throws, so adding a type requires a new branch here.
    if (position == 0) {
      return TYPE_TAKE_PHOTO;
    }

    MediaSelectActivity.MediaItem item = getItem(position);
    if (item instanceof MediaSelectActivity.PhotoItem) {
      return TYPE_PHOTO;
    } else if (item instanceof MediaSelectActivity.VideoItem) {
      return TYPE_VIDEO;
    }

    throw new RuntimeException("unknown type: " + item);
  }

  /**
   * Shifts by one to skip the camera tile. Position 0 throws, so callers must handle the tile
   * before asking for an item.
   */
  private MediaSelectActivity.MediaItem getItem(int position) {
    if (position == 0) {
      throw new RuntimeException("position is take photo");
    }
    return items.get(position - 1);
  }

  private class PhotoViewHolder extends RecyclerView.ViewHolder {

    /**
     * Shown for GIFs. INVISIBLE rather than GONE keeps its space, so cell layout does not shift
     * between photos and GIFs.
     */
    private final View gifTooltip;

    private final MediaDraweeView photoView;

    PhotoViewHolder(View itemView) {
      super(itemView);
      gifTooltip = itemView.findViewById(R.id.tv_gif_tooltip);
      photoView = (MediaDraweeView) itemView.findViewById(R.id.iv_chat_self_photo_item);
      // Set once per holder on the view's own builder. Autoplay lets GIF thumbnails animate, and
      // retaining on failure keeps the last image visible if a load fails.
      photoView.getControllerBuilder().setRetainImageOnFailure(true).setAutoPlayAnimations(true);
    }

    void bind(final MediaSelectActivity.PhotoItem photoItem) {
      gifTooltip.setVisibility(photoItem.isGif() ? View.VISIBLE : View.INVISIBLE);
      // Decodes the local file downscaled to a square about 89 dp wide, rotated from its
      // orientation data. Thumbnail previews and preview-frame decoding let a rough image show
      // before the full decode.
      ImageRequest thumbRequest = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(photoItem.getFile()))
          .setLocalThumbnailPreviewsEnabled(true).setRotationOptions(RotationOptions.autoRotate())
          .setResizeOptions(ResizeOptions.forSquareSize(DimenUtil.dp2Px(activity, 89.0F)))
          .setImageDecodeOptions(
              ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build()).build();
      photoView.setImageRequest(thumbRequest);
      // Passes the absolute file path as "selectPhotoPath" and uses code 100, which
      // MediaSelectActivity checks as a result code before forwarding.
      photoView.setOnClickListener(new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
          LogUtil.d(TAG, "onClick: photoPath==" + photoItem.getFile());

          Intent intent = new Intent(activity, SelfPhotoSendActivity.class);
          intent.putExtra("selectPhotoPath", photoItem.getFile().getPath());
          activity.startActivityForResult(intent, 100);
        }
      });
    }

  }

  private class TakePhotoViewHolder extends RecyclerView.ViewHolder {

    /**
     * The tapped area of the camera cell. onBindViewHolder attaches the permission-then-camera
     * click handler to it.
     */
    final RelativeLayout takePhotoView;

    TakePhotoViewHolder(View itemView) {
      super(itemView);
      takePhotoView = (RelativeLayout) itemView.findViewById(R.id.rl_self_take_photo);
    }

  }

  private class VideoViewHolder extends RecyclerView.ViewHolder {

    private final MediaDraweeView thumbnail;

    private final TextView durationText;

    VideoViewHolder(View itemView) {
      super(itemView);
      thumbnail = (MediaDraweeView) itemView.findViewById(R.id.iv_chat_self_video_preview);
      durationText = (TextView) itemView.findViewById(R.id.tv_chat_self_video_duration);
      thumbnail.getControllerBuilder().setRetainImageOnFailure(true).setAutoPlayAnimations(true);
    }

    /**
     * Uses the same thumbnail request as photos, but with the video file as its source.
     */
    void bind(MediaSelectActivity.VideoItem videoItem) {
      Context context = itemView.getContext();
      final Uri uri = Uri.fromFile(videoItem.getFile());
      ImageRequest thumbRequest = ImageRequestBuilder.newBuilderWithSource(uri)
          .setLocalThumbnailPreviewsEnabled(true).setRotationOptions(RotationOptions.autoRotate())
          .setResizeOptions(ResizeOptions.forSquareSize(DimenUtil.dp2Px(activity, 89.0F)))
          .setImageDecodeOptions(
              ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build()).build();
      thumbnail.setImageRequest(thumbRequest);
      // Splits whole seconds into minutes and remainder for the format string. Example: 125
      // seconds gives 2 and 5.
      long second = DurationUtil.toSeconds(videoItem.getDuration());
      durationText.setText(context.getString(R.string.chat_common_duration_minus_second,
          second / 60, second % 60));
      thumbnail.setOnClickListener(new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
          // The file Uri is sent as the "video_uri" extra, and the editor's result code 100 goes
          // back through MediaSelectActivity.onActivityResult.
          Intent intent = new Intent(activity, VideoEditorActivity.class);
          intent.putExtra("video_uri", uri);
          activity.startActivityForResult(intent, 100);
        }
      });
    }

  }

}
