/*
 * Presenter contract that is also a lifecycle observer, adding lifecycle callbacks and a data
 * request.
 */
package com.brirevan.demo.presenter.contract;

import androidx.lifecycle.LifecycleObserver;

public interface TestPresenter extends LifecycleObserver {

    void onCreate();

    void onResume();

    void onStop();

    void requestData();

}
