/*
 * Declares the pause, resume and destroy calls a web view wrapper forwards, along with state
 * queries and a listener interface registered through add and remove.
 */
package com.brirevan.common.h5.base;

/**
 * desc : webview 相关的生命周期的定义
 *
 */

public interface WebLifeCycle {

    void onDestroy();

    void onResume();

    void onPause();

    void addWebLifeCycleListener(WebLifeCycleListener webLifeCycleListener);

    void removeWebLifeCycleListener(WebLifeCycleListener webLifeCycleListener);

    void clearListener();

    boolean isOnPause();

    boolean isOnResume();

    boolean isOnDestroy();

    interface WebLifeCycleListener {
        void onDestroy();

        void onResume();

        void onPause();
    }
}
