/*
 * Callback that reports whether an app update check succeeded.
 */
package com.brirevan.component.api.appsetting.bean.callback;

/**
 * App检查更新结果监听
 */
public interface AppUpdateListener {

    void checkUpdateResult(boolean isSuccess);
}
