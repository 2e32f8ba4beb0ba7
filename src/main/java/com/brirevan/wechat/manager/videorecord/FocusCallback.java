/*
 * Receives the manual and automatic focus events that QiniuVideoRecorder forwards from the
 * recording library, with each result flag passed through unchanged.
 */
package com.brirevan.wechat.manager.videorecord;

public interface FocusCallback {

    //手动聚焦开始回调
    void onManualFocusStart(boolean result);

    //成功获得手动聚焦
    void onManualFocusStop(boolean result);

    //取消手动聚焦回调
    void onManualFocusCancel();

    //开始自动聚焦回调
    void onAutoFocusStart();

    //自动获得焦点
    void onAutoFocusStop();
}
