/*
 * Binds the emoji-specific part of a chat message row: it picks an image path by emoji type, loads
 * it into the content view, records the path with the chat host, and sets a click that opens the
 * emoji source screen. Type 0 resolves its path through loadEmojiByPackage, type 1 loads a whole
 * GIF URL, and any other type goes to the host as an unsupported message. For types 0 and 1,
 * updateFastReplyVideo runs after loading. For messages whose extend type is 1, it then replaces
 * or clears the content-view click listener that setupEmojiClick just set.
 */
package com.brirevan.wechat.ui.adapter.chatlist.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.core.view.ViewCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirevan.common.base.listadapter.BaseViewHolder;
import com.brirevan.common.util.ImageLoader;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.MsgUtil;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.model.entities.db.DialogAccount;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.EmojiMsg;
import com.brirevan.wechat.model.entities.view.EmojiSourceDetail;
import com.brirevan.wechat.model.impl.DialogAccountServiceImpl;
import com.brirevan.wechat.presenter.impl.ChatControlLayoutShowPresenter;
import com.brirevan.wechat.ui.mediabrowse.ChatVideoRecordActivity;
import com.brirevan.wechat.ui.mediabrowse.EmojiSourceActivity;

/**
 * 表情消息ViewHolder
 *
 */
public class EmojiChatItemHolder extends BaseChatItemHolder {

  private static final String TAG = "EmojiChatItemHolder";

  public EmojiChatItemHolder(ViewGroup viewGroup, @LayoutRes int layoutId) {
      super(viewGroup, layoutId);
  }

  @Override
  public void onBind(final ChatMsg msg, final int position) {
    LogUtil.d(TAG, "绑定私有部分数据，消息类型：" + msg.getMsgType());

    final EmojiMsg emojiMsg = (EmojiMsg) msg;
    final SimpleDraweeView contentView = (SimpleDraweeView) getView(R.id.chat_msg_item_content);
    // The account is looked up for every bind but read only in the default branch, where a null
    // result leaves the unsupported text without a name prefix.
    DialogAccount account = DialogAccountServiceImpl.getInstance(chatHost.getActivity())
        .getDialogAccount(msg.getSenderImAccountId(), msg.getDialogId(), msg.getReceiverImAccountId());

    contentView.setVisibility(View.VISIBLE);
    // 0 is a packaged emoji resolved to a path, 1 is a GIF with a complete URL, and anything else
    // falls through to the unsupported display.
    switch (emojiMsg.getEmojiType()) {
      case 0:
        // The adapter position is taken at bind time and captured by the click listener, so the
        // host is told the position this row had when it was bound.
        loadEmojiByPackage(getAdapterPosition(), contentView, emojiMsg);
        updateFastReplyVideo(emojiMsg, this, isHideSenderInfo(), contentView);
        break;

      case 1:
        loadGifEmoji(getAdapterPosition(), emojiMsg, contentView);
        updateFastReplyVideo(emojiMsg, this, isHideSenderInfo(), contentView);
        break;

      default:
        // Prefixes the sender account's name to the unsupported text when the account exists.
        String unsupportedMsg = mContext.getResources().getString(R.string.un_support_emoji_msg);
        if (account != null) {
          unsupportedMsg = account.getAccountName() + unsupportedMsg;
        }
        chatHost.bindUnsupportedMsg(this, msg, unsupportedMsg);
        break;
    }
  }

  /**
   * 根据表情类型加载表情
   *
   * @param view view
   * @param emojiMsg emojiMsg
   */
  private void loadEmojiByPackage(int adapterPosition, SimpleDraweeView view, final EmojiMsg emojiMsg) {
    if (view == null) {
      return;
    }

    // Sources are checked in a fixed order and the first match wins: base, baseN, the host's
    // custom package, extend type 1 (a bundled drawable), an app path, and finally a path built
    // from the URL, code and cache version. A message in the custom package with extend type 1
    // therefore still loads its custom file.
    String path;
    // 判断是否为base表情，是的话转换成本地文件路径进行载入
    if ("base".equals(emojiMsg.getPackageName())) {
      // 相对路径 -> 绝对路径
      path = ImageLoader.getLocalFileLoadPath(chatHost.getBaseEmojiPath() + emojiMsg.getCode());
    } else if ("baseN".equals(emojiMsg.getPackageName())) {
      path = ImageLoader.getLocalFileLoadPath(chatHost.getBaseNEmojiPath() + emojiMsg.getCode());
    } else if (chatHost.getCustomPackageName().equals(emojiMsg.getPackageName())) {
      path = ImageLoader.getLocalFileLoadPath(chatHost.getCustomEmojiPath() + emojiMsg.getCode());
    } else if (emojiMsg.getExtendType() == 1){
      // Shows a bundled video GIF drawable instead of the emoji's own image for extend-type-1
      // messages outside the local packages.
      path = ImageLoader.getImageResLoadPath(R.drawable.chat_emoji_video_gif);
    } else if (!TextUtils.isEmpty(emojiMsg.getAppPath())) {
      path = emojiMsg.getAppPath();
    } else {
      // Used only when no local package matches and the app path is empty.
      path = MsgUtil.buildEmojiPath(emojiMsg.getUrl(), emojiMsg.getCode(),
          ChatManager.getInstance().getCacheVersion(chatHost.getActivity()));
    }
    loadEmojiImage(view, path);
    setupEmojiClick(adapterPosition, emojiMsg, path, view);
  }

  /**
   * 加载表情
   *
   * @param simpleDraweeView simpleDraweeView
   * @param path path
   */
  private void loadEmojiImage(SimpleDraweeView simpleDraweeView, String path) {
    LogUtil.d(TAG, "msg emoji path:" + path);
    // Clears any background before loading.
    simpleDraweeView.setBackgroundDrawable(null);
    // Records every loaded path with the host.
    chatHost.getLoadedPaths().add(path);
    ImageLoader.loadNetImage(path, simpleDraweeView);
  }

  private void setupEmojiClick(final int adapterPosition, final EmojiMsg msg, final String url,
      final SimpleDraweeView clickView) {
    // Uses the loaded path as the transition name, which is also the URL handed to
    // EmojiSourceActivity.
    ViewCompat.setTransitionName(clickView, url);
    // The source detail is read once here and captured by the listener.
    final EmojiSourceDetail sourceDetail = msg.getEmojiSource();
    clickView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        chatHost.onEmojiClicked(adapterPosition);
        // Without a source detail, the source screen gets empty strings for logo and name.
        String logoPath = "";
        String name = "";
        if (sourceDetail != null) {
          logoPath = sourceDetail.getAppLogoPath();
          name = sourceDetail.getName();
        }
        EmojiSourceActivity.start(chatHost.getActivity(), url, logoPath, name, clickView);
      }
    });
  }

  /**
   * 更新极速回复按钮状态
   *
   * @param emojiMsg emojiMsg
   */
  private void updateFastReplyVideo(EmojiMsg emojiMsg, BaseViewHolder holder,
      boolean isHideSenderInfo, View contentView) {
    View fastReplyView = holder.getView(R.id.ll_chat_item_fast_reply_video);
    if (fastReplyView == null) {
      return;
    }
    // Rows that hide sender info, or any extend type other than 1, hide the control and return
    // before touching any click listener.
    if (isHideSenderInfo || emojiMsg.getExtendType() != 1) {
      fastReplyView.setVisibility(View.GONE);
      return;
    }
    boolean canShowChatTip = ChatControlLayoutShowPresenter.canShowChatTip(mContext);
    if (canShowChatTip) {
      fastReplyView.setVisibility(View.VISIBLE);
      fastReplyView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ChatVideoRecordActivity.launch(chatHost.getActivity(), null);
        }
      });
      // Overrides the emoji-source click set earlier in the bind, so tapping the emoji also
      // launches video recording.
      contentView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ChatVideoRecordActivity.launch(chatHost.getActivity(), null);
        }
      });
    } else {
      // Clearing the content listener also removes the emoji-source click for this row.
      contentView.setOnClickListener(null);
      fastReplyView.setOnClickListener(null);
      fastReplyView.setVisibility(View.GONE);
    }
  }

  /**
   * 加载gif表情
   */
  private void loadGifEmoji(int adapterPosition, EmojiMsg emojiMsg, SimpleDraweeView contentView) {
    // An empty whole URL skips both the load and the click setup.
    if (!TextUtils.isEmpty(emojiMsg.getWholeUrl())) {
      LogUtil.d("emoji gif url:" + emojiMsg.getWholeUrl());
      ImageLoader.loadNetImage(emojiMsg.getWholeUrl(), contentView);
      setupEmojiClick(adapterPosition, emojiMsg, emojiMsg.getWholeUrl(), contentView);
    }
  }
}
