package com.brirevan.wechat.ui.adapter.chatlist.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.WithdrawMsg;

/**
 * @description:撤回ChatItemHolder
 */
public class WithdrawChatItemHolder extends BaseChatItemHolder {

    private final static String TAG = "WithdrawChatItemHolder";

    public WithdrawChatItemHolder(ViewGroup parent, @LayoutRes int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void onBind(ChatMsg msg, int position) {
        LogUtil.d(TAG, "绑定私有部分数据，消息类型：" + msg.getMsgType());
        final TextView tipWithdraw = (TextView) getView(R.id.tv_chat_msg_item_hint_tv);
        // The cast assumes only WithdrawMsg reaches this holder. A layout without the hint
        // TextView is skipped rather than failing, so nothing is shown.
        String text = ((WithdrawMsg) msg).getTooltip();
        if (tipWithdraw != null) {
            tipWithdraw.setText(text);
        }
    }
}
