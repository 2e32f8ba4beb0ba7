package com.brirevan.im.core.common.task;

/**
 * AIDL 调用的结果回调
 */
public interface TaskCallback {
    void onFailure(AidlCall call, Exception e);

    void onSuccess(AidlCall call, Response response);
}
