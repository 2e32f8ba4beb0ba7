package com.brirevan.im.core.common.listener;

/**
 * 语音分片全部发送完成的回调
 */
public interface OnFinishListener {
    void onSuccess(Long syncKey);

    void onCanceled();

    void onFailed();
}
