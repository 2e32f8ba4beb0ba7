package com.brirevan.component.api.icloud.callback;

/**
 * 上传令牌回调
 */
public interface OnUpLoadTokenListener {

    void onSuccess(String token);

    void onFailure(String errorMsg);
}
