package com.brirevan.component.api.account.callback;

import com.brirevan.http.bean.CodeWapper;

/**
 * 账号请求结果回调
 */
public interface OnHttpRequestResult {

    void onSuccess();

    void onFail(CodeWapper codeWapper);
}
