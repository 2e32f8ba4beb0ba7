/*
 * An immutable pair of the package name that bound the service and the callback to hand it.
 * AidlInterceptor unpacks it for a dataType 1 request and passes both fields to registerCallback
 * on the remote service.
 */
package com.brirevan.im.core.app.bean;

import com.brirevan.im.core.push.PushCallback;

/**
 * aidl回调对象
 *
 */
public class PushCallbackBean {

    private static final String TAG = "PushCallbackBean";

    /**
     * 绑定服务的包名
     */
    public final String bindPkgName;

    /**
     * aidl回调
     */
    public final PushCallback pushCallback;

    public PushCallbackBean(String bindPkgName, PushCallback pushCallback) {
        this.bindPkgName = bindPkgName;
        this.pushCallback = pushCallback;
    }

    @Override
    public String toString() {
        return "PushCallbackBean{" +
                "bindPkgName='" + bindPkgName + '\'' +
                ", pushCallback=" + pushCallback +
                '}';
    }
}
