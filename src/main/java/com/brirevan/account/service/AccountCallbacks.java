package com.brirevan.account.service;

import com.brirevan.account.model.entities.net.SSOLoginResult;
import com.brirevan.http.bean.CodeWapper;

/**
 * SsoAccountManager 的回调
 */
public interface AccountCallbacks {

    interface OnPasswordLoginListener {
        void onLoginSuccess(SSOLoginResult loginResult);

        void onFailed(CodeWapper codeWapper);
    }

    interface OnCodeLoginListener {
        void onLoginSuccess(SSOLoginResult loginResult);

        void onFail(CodeWapper codeWapper);
    }

    interface OnWeakPasswordVerifyListener {
        void onSuccess();

        void onFail(CodeWapper codeWapper);
    }

    interface VoidCallback {
        void onSuccess();

        void onFail(CodeWapper codeWapper);
    }

    interface OnGetRandCodeCallback {
        void onSuccess(String randCodeId);

        void onFail(CodeWapper codeWapper);
    }

    interface OnCheckRandCodeCallback {
        void onSuccess(boolean result);

        void onFail(CodeWapper codeWapper);
    }

    interface OnModifyAccountListener {
        void onSuccess();

        void onFail(CodeWapper codeWapper);
    }

    interface OnResetPasswordCallback {
        void onSuccess(String data);

        void onFail(CodeWapper codeWapper);
    }
}
