package com.brirevan.wechat.view;

import android.view.View;

public interface IChatVideoPlayView {

    void showSending();

    View getVideoView();

    String getMsgId();

    View getCoverView();

    void setPlayProgress(int percent);

    void updateProgress(int position, int duration);

    void showSent();

    void setStatusText(String path);

    void setHintText(String content);

    void showFailed();

    void showItem();

    void setSelected(boolean visible);

    void setPlaying(boolean isPlaying);
}
