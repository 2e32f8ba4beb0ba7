package com.brirevan.component.api.account.callback;

import com.brirevan.http.bean.CodeWapper;

/**
 * 获取验证码结果回调
 */
public interface OnGetRandCodeListener {

    void onSuccess(String randCode);

    void onFail(CodeWapper codeWapper);
}
