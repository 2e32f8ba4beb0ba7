/*
 * Sets a text message's content in the content TextView. It then narrows the view's max width when
 * the max width plus the host's text margin is wider than the display.
 */
package com.brirevan.wechat.ui.adapter.chatlist.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.brirevan.data.fresco.utils.DensityUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.TextMsg;

/**
 * 文字消息ViewHolder
 *
 */
public class TextChatItemHolder extends BaseChatItemHolder {

  private static final String TAG = "TextChatItemHolder";

  public TextChatItemHolder(ViewGroup viewGroup, @LayoutRes int layoutId) {
      super(viewGroup, layoutId);
  }

  @Override
  public void onBind(final ChatMsg msg, final int position) {
    LogUtil.d(TAG, "绑定私有部分数据，消息类型：" + msg.getMsgType());

    TextView msgTV = (TextView) getView(R.id.chat_msg_item_content);
    if (msgTV == null) {
      return;
    }

    String text = ((TextMsg) msg).getContent();
    // A null content becomes an empty string, so a recycled view never keeps an earlier message's
    // text.
    if (text == null) {
      msgTV.setText("");
    } else {
      msgTV.setText(text);
    }
    int maxWidth = msgTV.getMaxWidth();
    int textMargin = chatHost.getTextMargin();
    // For example, with a display width of 1080, a max width of 1000 and a margin of 120, 1120
    // exceeds 1080, so the max width becomes 960.
    if (DensityUtil.getDisplayWidth(mContext) < maxWidth + textMargin) {
      msgTV.setMaxWidth(DensityUtil.getDisplayWidth(mContext) - textMargin);
    }
  }
}
