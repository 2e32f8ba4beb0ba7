/*
 * Binds the video part of a chat message row: the duration label, a cover image and a play icon. A
 * click either shows a tip dialog or opens the media browser. Rows with sender info hidden use the
 * local cover file and ask the host to check the upload, and only these rows can hide the play
 * icon. Other rows use the remote cover URL and always show the play icon.
 */
package com.brirevan.wechat.ui.adapter.chatlist.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.view.ViewCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirevan.common.util.ImageLoader;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.MsgUtil;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.VideoMsg;

/**
 * 视频消息ViewHolder
 *
 */
public class VideoChatItemHolder extends BaseChatItemHolder {

  private static final String TAG = "VideoChatItemHolder";

  public VideoChatItemHolder(ViewGroup viewGroup, @LayoutRes int layoutId) {
      super(viewGroup, layoutId);
  }

  @Override
  public void onBind(final ChatMsg msg, final int position) {
    final VideoMsg videoMsg = (VideoMsg) msg;
    // Casting null yields null, so this also returns early for a null message.
    if (videoMsg == null) {
      LogUtil.w(TAG, "videoMsg == null");
      return;
    }
    TextView tvDuration = (TextView) getView(R.id.tv_duration);
    // Whole seconds are split into minutes and seconds, so 125 becomes 2 and 5.
    long time = MsgUtil.getVideoDurationSeconds(videoMsg.getVideoLength());
    tvDuration.setText(chatHost.getActivity()
        .getString(R.string.chat_common_duration_minus_second, time / 60, time % 60));
    final SimpleDraweeView contentView = (SimpleDraweeView) getView(R.id.chat_msg_item_content);
    contentView.setVisibility(View.VISIBLE);
    ViewCompat.setTransitionName(contentView, "chat_media_browse_transition_anim_name");
    contentView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A state of 9 shows a load-failure dialog instead of opening the browser.
        if (videoMsg.getState() == 9) {
          chatHost.showDialogTip(R.string.chat_video_load_fail_title, R.string.chat_video_load_local_video_file_is_delete_tip);
          return;
        }
        chatHost.openMediaBrowse(VideoChatItemHolder.this, videoMsg.getMsgId(), contentView);
      }
    });
    contentView.setBackgroundDrawable(null);
    String coverPath;
    if (isHideSenderInfo()) {
      coverPath = videoMsg.getLocalCoverPath();
    } else {
      coverPath = MsgUtil.getResourceUrl(videoMsg.getIcon());
    }
    LogUtil.d(TAG, "video cover coverPath:" + coverPath);
    if (!TextUtils.isEmpty(coverPath)) {
      if (isHideSenderInfo()) {
        coverPath = "file://" + coverPath;
      }
      // Only covers that are actually loaded are recorded with the host.
      chatHost.getLoadedPaths().add(coverPath);
      loadCoverImage(contentView, coverPath);
    } else {
      LogUtil.e(TAG, "video cover coverPath is null!");
    }

    ImageView ivPlay = (ImageView) getView(R.id.iv_chat_play);
    if (isHideSenderInfo()) {
      // The host checks the upload state for this row, and the play icon then reflects
      // isVideoHadUpload. INVISIBLE keeps the icon's layout space while it is hidden.
      chatHost.checkVideoUpload(videoMsg, this);
      ivPlay.setVisibility(videoMsg.isVideoHadUpload() ? View.VISIBLE : View.INVISIBLE);
    } else {
      ivPlay.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 加载封面
   *
   * @param simpleDraweeView simpleDraweeView
   * @param videoStr videoStr
   */
  private void loadCoverImage(SimpleDraweeView simpleDraweeView, String videoStr) {
    // Loads the cover with chat_ic_replyvacancy passed as the drawable argument and no extra
    // options.
    ImageLoader.loadVideoCover(videoStr, simpleDraweeView, R.drawable.chat_ic_replyvacancy, null);
  }
}
