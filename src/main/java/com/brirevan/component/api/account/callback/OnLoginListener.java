package com.brirevan.component.api.account.callback;

import com.brirevan.http.bean.CodeWapper;

/**
 * 登录结果回调
 */
public interface OnLoginListener {

    void onSuccess(int loginType);

    void onFailed(CodeWapper codeWapper);
}
