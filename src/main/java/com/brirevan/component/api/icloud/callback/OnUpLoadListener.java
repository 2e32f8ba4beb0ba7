package com.brirevan.component.api.icloud.callback;

/**
 * 文件上传回调，key 为上传到云端的路径
 */
public interface OnUpLoadListener {

    void onSuccess(String key);

    void onProgress(String key, double percent);

    void onFailure(String key, int errorCode, String errorMsg);
}
