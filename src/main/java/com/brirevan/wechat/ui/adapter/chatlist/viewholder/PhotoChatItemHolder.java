/*
 * Binds the photo part of a chat message row. Rows with sender info hidden load the local
 * small-photo file, and other rows load the remote URL of the message's cloud resource. The view
 * is sized from the source's width and height, given rounded corners, and wired to open the media
 * browser. Only remote loads show the state indicator while the image is fetched.
 */
package com.brirevan.wechat.ui.adapter.chatlist.viewholder;

import com.brirevan.wechat.common.util.ImageUtil;
import com.brirevan.wechat.common.util.MsgUtil;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.DimenUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.model.entities.net.CloudFileResource;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.PhotoMsg;
import com.brirevan.widget.phone.stickyHeaderList.util.SizeConvertUtil;

/**
 * 图片消息ViewHolder
 *
 */
public class PhotoChatItemHolder extends BaseChatItemHolder {

  private static final String TAG = "PhotoChatItemHolder";

  public PhotoChatItemHolder(ViewGroup viewGroup, @LayoutRes int layoutId) {
      super(viewGroup, layoutId);
  }

  @Override
  public void onBind(final ChatMsg msg, final int position) {
    LogUtil.d(TAG, "绑定私有部分数据，消息类型：" + msg.getMsgType());
    final PhotoMsg photoMsg = (PhotoMsg) msg;

    final SimpleDraweeView contentView = (SimpleDraweeView) getView(R.id.chat_msg_item_content);
    String url = isHideSenderInfo()
        ? "file://" + photoMsg.getLocalSmallPhotoPath() : MsgUtil.getResourceUrl(photoMsg.getSource());
    // The source is dereferenced for width and height whenever the URL is non-empty, including in
    // the local-file branch.
    final CloudFileResource source = photoMsg.getSource();
    if (!TextUtils.isEmpty(url)) {
      // Stays null for local files, so no loading indicator is shown for them.
      BaseControllerListener controllerListener = null;
      if (!isHideSenderInfo()) {
        controllerListener = new BaseControllerListener<ImageInfo>() {
          @Override
          public void onSubmit(String id, Object callerContext) {
            ImageView imageView = (ImageView) PhotoChatItemHolder.this.getView(R.id.iv_chat_msg_item_state);
            imageView.setVisibility(View.VISIBLE);
            stateIndicator.startLoading(imageView);
          }

          @Override
          public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            ImageView imageView = (ImageView) PhotoChatItemHolder.this.getView(R.id.iv_chat_msg_item_state);
            imageView.setVisibility(View.GONE);
            stateIndicator.stopLoading(imageView);
          }
        };
      }
      // Passes the source's pixel dimensions and a value of 101 dp converted to pixels into the
      // image util, which sets up the view size and the load.
      ImageUtil.setSelfAdaptHeightView(chatHost.getActivity(), contentView, controllerListener,
              source.getWidth(), source.getHeight(), url,
              SizeConvertUtil.dpTopx(chatHost.getActivity(), 101.0F));
    }
    // Corner rounding of 8 dp is applied even when no image was loaded.
    RoundingParams roundingParams = RoundingParams
            .fromCornersRadius(DimenUtil.dpToPx(chatHost.getActivity(), 8.0F));
    contentView.getHierarchy().setRoundingParams(roundingParams);
    // This fixed transition name is shared with VideoChatItemHolder for the media-browse
    // shared-element animation.
    ViewCompat.setTransitionName(contentView, "chat_media_browse_transition_anim_name");
    contentView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The host opens the browser by message id, with this view as the transition source.
        chatHost.openMediaBrowse(PhotoChatItemHolder.this, photoMsg.getMsgId(), contentView);
      }
    });
  }
}
