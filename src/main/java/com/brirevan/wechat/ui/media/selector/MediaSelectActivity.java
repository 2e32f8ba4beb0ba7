/*
 * Shows a four-column grid of local JPEG, PNG and GIF images and MP4 videos, newest first, behind
 * a camera tile. onCreate builds the grid and adapter, then either loads at once or first requests
 * storage permission and checks again. loadMedia queries both MediaStore tables on an io thread,
 * merges and sorts them, and hands the list to the adapter on the main thread. Its subscription is
 * bound under TAG and "on_destroy", and onDestroy cancels it. Child screens opened from the grid
 * return result code 100, which is passed back to this screen's caller before it finishes.
 */
package com.brirevan.wechat.ui.media.selector;

import com.brirevan.wechat.common.util.ImageUtil;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.permission.PermissionDialog;
import com.brirevan.common.util.ListUtil;
import com.brirevan.common.util.PermissionUtil;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.data.fresco.FrescoUtil;
import com.brirevan.http.business.BaseSubscriber;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 图片与视频选择
 */
public class MediaSelectActivity extends BaseActivity {

  /**
   * The adapter uses this to work out row and column numbers for accessibility text. The grid in
   * onCreate passes a literal 4, so both must change together or the spoken positions stop
   * matching the layout.
   */
  public static final int SPAN_COUNT = 4;

  private static final String TAG = "MediaSelectActivity";

  private MediaSelectorAdapter adapter;

  private RecyclerView recyclerView;

  @Override
  protected void releaseDialogs() {
  }

  /**
   * Orders newest first by modification time. Collections.sort is stable, so on equal times photos
   * stay ahead of videos because they are added first. Example: a photo at 500 and a video at 300
   * sort photo, then video.
   */
  private static final Comparator<MediaItem> DATE_DESC_COMPARATOR = new Comparator<MediaItem>() {
    @Override
    public int compare(MediaItem o1, MediaItem o2) {
      if (o1.getDateModified() > o2.getDateModified()) {
        return -1;
      } else if (o1.getDateModified() < o2.getDateModified()) {
        return 1;
      } else {
        return 0;
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_chat_selete_photo);
    recyclerView = (RecyclerView) findViewById(R.id.gv_chat_selete_photo);
    recyclerView.setLayoutManager(new GridLayoutManager(MediaSelectActivity.this, 4));

    adapter = new MediaSelectorAdapter(this);
    recyclerView.setAdapter(adapter);
    initListener();

    // The flag emitted by the request is not used. onNext decides by calling checkInitPermission
    // again and shows an explanation dialog when that fails, so the grid then keeps only the
    // camera tile.
    if (!PermissionUtil.checkExternalStoragePermission(this)) {
      PermissionUtil.requestExternalStoragePermission(MediaSelectActivity.this)
          .subscribe(new BaseSubscriber<Boolean>() {
            @Override
            public void onError(Throwable e) {
              LogUtil.e(TAG, "获取初始化权限出错", e);
            }

            @Override
            public void onNext(Boolean aBoolean) {
              if (PermissionUtil.checkInitPermission(MediaSelectActivity.this)) {
                loadMedia();
              } else {
                LogUtil.w(TAG, "没有文件存储权限");
                DialogUtil.showDialog(PermissionDialog.getPermissionDialog(MediaSelectActivity.this,
                    getString(R.string.storage_permission_read_explain)));
              }
            }
          });
    } else {
      loadMedia();
    }
  }

  private void initListener() {
    // Image loading is paused while the grid is dragged or flung and resumed when it settles at
    // idle, so thumbnails are not decoded for cells that are scrolling past.
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
          FrescoUtil.pause();
        } else {
          FrescoUtil.resume();
        }
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Uses the same TAG and "on_destroy" key that loadMedia binds its query to, so a query that
    // finishes late does not reach the adapter after the screen is gone.
    RxLifeManager.getInstance().cancelSubscribe(TAG, "on_destroy");
  }

  private void loadMedia() {
    // When external storage is not mounted, only a toast is shown, and the adapter keeps its empty
    // list with just the camera tile.
    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      ToastUtil.toastNormal(R.string.baby_dialog_modifyhead_not_memory,
          Toast.LENGTH_SHORT);
      return;
    }

    ChatManager chatManager = ChatManager.getInstance();
    Long chatId = chatManager.getCurrentDialogId();
    chatManager.isCurrentSingleChat();
    AccountInfoApi.getMobileId(this);
    final long currentChatId = chatId == null ? 0L : chatId;

    // Both queries run in one callable on an io thread and are merged before sorting, so photos
    // and videos interleave by date. Results are delivered on the main thread because they go
    // straight into the adapter.
    Single.fromCallable(new Callable<List<MediaItem>>() {
      @Override
      public List<MediaItem> call() throws Exception {
        // Both queries run inside the one callable, so the merged list is built off the main
        // thread. A failure in either query goes to the error action and no partial list is shown.
        final List<PhotoItem> photos = queryImages(true);
        final List<VideoItem> videos = queryVideos();

        List<MediaItem> all = new ArrayList<>(photos.size() + videos.size());
        all.addAll(photos);
        all.addAll(videos);

        Collections.sort(all, DATE_DESC_COMPARATOR);
        if (ListUtil.isEmpty(all)) {
          return new ArrayList<>(0);
        }
        return all;
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).toObservable()
        .compose(RxLifeManager.getInstance().<List<MediaItem>>bindLifeEvent(TAG, "on_destroy")).toSingle()
        .subscribe(new Action1<List<MediaItem>>() {
          @Override
          public void call(List<MediaItem> items) {
            onMediaLoaded(items);
          }

          // setItems keeps the list reference, and the full notifyDataSetChanged is what makes the
          // grid redraw every cell, including the camera tile's position.
          private void onMediaLoaded(List<MediaItem> items) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            // Errors are only logged, so the grid stays with whatever it showed before, which is
            // the camera tile alone on first load.
            LogUtil.w(TAG, throwable);
          }
        });
  }

  /**
   * 查询图片
   *
   * @param includeGif 是否包括 gif 图片
   */
  private List<PhotoItem> queryImages(boolean includeGif) {
    Cursor cursor = null;
    ContentResolver contentResolver = getContentResolver();
    if (includeGif) {
      cursor = contentResolver.query(Images.Media.EXTERNAL_CONTENT_URI, null,
          Images.Media.MIME_TYPE + "=? or " + Images.Media.MIME_TYPE + "=? or " +
              Images.Media.MIME_TYPE + "=? ",
          new String[] {"image/jpeg", "image/png", "image/gif"}, Images.Media.DISPLAY_NAME);
    } else {
      cursor = contentResolver.query(Images.Media.EXTERNAL_CONTENT_URI, null,
          Images.Media.MIME_TYPE + "=? or " + Images.Media.MIME_TYPE + "=? ",
          new String[] {"image/jpeg", "image/png"}, Images.Media.DISPLAY_NAME);
    }
    if (cursor == null) {
      return Collections.emptyList();
    }
    List<PhotoItem> list = new ArrayList<>();
    while (cursor.moveToNext()) {
      long id = cursor.getLong(cursor.getColumnIndex(Images.Media._ID));
      long dateModified =
          cursor.getLong(cursor.getColumnIndex(Images.Media.DATE_MODIFIED));
      String mimeType = cursor.getString(cursor.getColumnIndex(Images.Media.MIME_TYPE));
      String path = cursor.getString(cursor.getColumnIndex(Images.Media.DATA));
      if (mimeType.contains("image")) {
        list.add(new PhotoItem(id, dateModified, new File(path)));
      } else {
        LogUtil.d(TAG, "unknown mimeType: " + mimeType);
      }
    }
    cursor.close();
    return list;
  }

  /**
   * Works like queryImages but selects only video/mp4 and also reads DURATION, which is stored
   * unchanged on the item. The adapter converts it to seconds for display. A null cursor gives an
   * empty list.
   */
  private List<VideoItem> queryVideos() {
    ContentResolver contentResolver = getContentResolver();
    Cursor cursor = contentResolver.query(Video.Media.EXTERNAL_CONTENT_URI,
        null, Video.Media.MIME_TYPE + "=? ", new String[] {"video/mp4"},
        Video.Media.DISPLAY_NAME);
    if (cursor == null) {
      return Collections.emptyList();
    }
    List<VideoItem> list = new ArrayList<>();
    while (cursor.moveToNext()) {
      long id = cursor.getLong(cursor.getColumnIndex(Video.Media._ID));
      long dateModified =
          cursor.getLong(cursor.getColumnIndex(Video.Media.DATE_MODIFIED));
      String mimeType = cursor.getString(cursor.getColumnIndex(Video.Media.MIME_TYPE));
      String path = cursor.getString(cursor.getColumnIndex(Video.Media.DATA));
      long duration =
          cursor.getLong(cursor.getColumnIndex(Video.Media.DURATION));

      if (mimeType.contains("video")) {
        list.add(new VideoItem(id, dateModified, new File(path), duration));
      } else {
        LogUtil.d(TAG, "unknown mimeType: " + mimeType);
      }
    }
    cursor.close();
    return list;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 100 is both the request code the adapter uses and the result code checked here. The child's
    // intent, with its "path" and "fileMimeType" extras, is returned as is with the same code, so
    // the caller reads what the child produced.
    if (resultCode == 100) {
      LogUtil.d(TAG, "onActivityResult: " + data.getStringExtra("path")
          + " MimeType: " + data.getStringExtra("fileMimeType"));
      setResult(100, data);
      finish();
    }
  }

  /**
   * Immutable base for grid entries: dateModified drives the sort, and file supplies both the
   * thumbnail source and the path passed to child screens.
   */
  public abstract static class MediaItem {

    private final long id;

    private final long dateModified;

    private final File file;

    MediaItem(long id, long dateModified, File file) {
      this.id = id;
      this.dateModified = dateModified;
      this.file = file;
    }

    public long getId() {
      return id;
    }

    public long getDateModified() {
      return dateModified;
    }

    public File getFile() {
      return file;
    }

  }

  public static class PhotoItem extends MediaItem {

    /**
     * Null means not yet checked. The first isGif call reads the file through ImageUtil and caches
     * the answer, which saves work because the adapter asks twice per bind: once for the tooltip
     * and once for the content description.
     */
    private Boolean gifFlag = null;

    PhotoItem(long id, long dateModified, File file) {
      super(id, dateModified, file);
    }

    public boolean isGif() {
      if (gifFlag == null) {
        gifFlag = ImageUtil.isGifImage(getFile().getPath());
      }
      return gifFlag;
    }

  }

  public static class VideoItem extends MediaItem {

    /**
     * Kept exactly as read from the DURATION column. The adapter turns it into minutes and seconds
     * only when binding.
     */
    private final long duration;

    VideoItem(long id, long dateModified, File file, long duration) {
      super(id, dateModified, file);
      this.duration = duration;
    }

    public long getDuration() {
      return duration;
    }

  }

}
