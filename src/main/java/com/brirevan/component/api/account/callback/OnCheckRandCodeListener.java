package com.brirevan.component.api.account.callback;

import com.brirevan.http.bean.CodeWapper;

/**
 * 校验验证码结果回调
 */
public interface OnCheckRandCodeListener {

    void onSuccess(boolean result);

    void onFail(CodeWapper codeWapper);
}
