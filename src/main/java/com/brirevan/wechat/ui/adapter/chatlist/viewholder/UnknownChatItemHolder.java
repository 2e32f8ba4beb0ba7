/*
 * Shows a generic unsupported-message text for message types that have no dedicated holder, by
 * delegating to the chat host.
 */
package com.brirevan.wechat.ui.adapter.chatlist.viewholder;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.model.entities.view.ChatMsg;

/**
 * 不支持的消息类型
 */
public class UnknownChatItemHolder extends BaseChatItemHolder {

  private static final String TAG = "UnknownChatItemHolder";

  public UnknownChatItemHolder(ViewGroup viewGroup, @LayoutRes int layoutId) {
      super(viewGroup, layoutId);
  }

  @Override
  public void onBind(final ChatMsg msg, final int position) {
    LogUtil.d(TAG, "绑定私有部分数据，消息类型：" + msg.getMsgType());

    // Unlike the emoji fallback, this text gets no account-name prefix.
    chatHost.bindUnsupportedMsg(this, msg, mContext.getResources().getString(R.string.un_support_normal_msg));
  }
}
