package com.brirevan.component.api.h5.jsApi;

import android.content.Intent;

/**
 * Js回调支持
 */
public interface IActivityResult {

    /**
     * This receives the same three values as Activity.onActivityResult, for the requestCode it was
     * registered under.
     */
    interface CallBack{
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Js回调注册
     * @param requestCode 请求码
     * @param callBack 回调
     */
    void registerActivityResult(int requestCode, CallBack callBack);

    /**
     * Js取消回调注册
     * @param requestCode 请求码
     */
    void unregisterActivityResult(int requestCode);
}
