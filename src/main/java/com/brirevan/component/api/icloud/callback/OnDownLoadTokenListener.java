package com.brirevan.component.api.icloud.callback;

import java.util.List;

/**
 * 下载令牌（带令牌的下载地址）回调，地址与请求的key一一对应
 */
public interface OnDownLoadTokenListener {

    void onSuccess(List<String> urls);

    void onFailure(String errorMsg);
}
