package com.brirevan.wechat.iview;

import android.view.View;

import com.brirevan.common.base.IView;

/**
 * View for one message row: shows selection, progress, status and hint text, play state, and
 * sending, sent or failed states. getMsgId ties the row to its message.
 */
public interface ChatMsgItemView extends IView {
    void setSelected(boolean selected);

    void setProgress(int progress);

    void setStatusText(String s);

    View getPlayView();

    View getStatusView();

    void updateProgress(int countPlayed, int totalCount);

    void setPlaying(boolean play);

    String getMsgId();

    void setHintText(String msg);

    void showItem();

    void showSending();

    void showSent();

    void showFailed();
}
