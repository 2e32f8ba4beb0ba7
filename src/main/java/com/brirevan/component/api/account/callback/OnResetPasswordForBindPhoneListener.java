package com.brirevan.component.api.account.callback;

import com.brirevan.http.bean.CodeWapper;

/**
 * 通过绑定手机重置密码的结果回调
 */
public interface OnResetPasswordForBindPhoneListener {

    void onSuccess(String data);

    void onFail(CodeWapper codeWapper);
}
