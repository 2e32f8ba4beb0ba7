package com.brirevan.demo.presenter.contract;

/**
 * Implementations mark the lifecycle methods with OnLifecycleEvent to receive lifecycle events.
 */
public interface TestPresenter {

    void onCreate();

    void onResume();

    void onStop();

    void requestData();

}
