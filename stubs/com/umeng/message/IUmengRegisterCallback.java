// Stand-in for Umeng push (com.umeng.message.IUmengRegisterCallback): the register result callback.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorMsg);
}
