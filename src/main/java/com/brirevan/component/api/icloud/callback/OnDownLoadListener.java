package com.brirevan.component.api.icloud.callback;

/**
 * 文件下载回调
 */
public interface OnDownLoadListener {

    void onProgress(long progress, long total);

    void onError(int errorCode, String errorMsg);

    void onFinish(byte[] bytes);
}
