/*
 * Shows a hint message's text content in the hint TextView, skipping the set when that view is
 * absent from the layout.
 */
package com.brirevan.wechat.ui.adapter.chatlist.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.HintMsg;

/**
 * 提示消息ViewHolder
 *
 */
public class HintChatItemHolder extends BaseChatItemHolder {

  private static final String TAG = "HintChatItemHolder";

  public HintChatItemHolder(ViewGroup viewGroup, @LayoutRes int layoutId) {
      super(viewGroup, layoutId);
  }

  @Override
  public void onBind(final ChatMsg msg, final int position) {
    LogUtil.d(TAG, "绑定私有部分数据，消息类型：" + msg.getMsgType());

    TextView msgTV = (TextView) getView(R.id.tv_chat_msg_item_hint_tv);
    if (msgTV != null) {
      msgTV.setText(((HintMsg) msg).getContent());
    }
  }
}
