/*
 * Acts as a lifecycle owner driven by hand. onCreate builds a registry and a presenter,
 * requestData forwards to the presenter, and onDestroy tears the registry down, so onCreate must
 * run before the other two calls. It also serves as the presenter's view, where success and
 * failure only log. Only the create and destroy states are driven, so the presenter's resume and
 * stop handlers never fire here.
 */
package com.brirevan.demo.manager;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.brirevan.demo.view.TestView;
import com.brirevan.demo.presenter.impl.TestPresenterImpl;
import com.brirevan.log.LogUtil;

public class TestLifecycleManager implements LifecycleOwner, TestView {

    /**
     * log tag
     */
    private static final String TAG = "TestLifecycleManager";

    private LifecycleRegistry mLifecycleRegistry;

    private TestPresenterImpl presenter ;

    public void onCreate() {
        mLifecycleRegistry = new LifecycleRegistry(this);
        mLifecycleRegistry.markState(Lifecycle.State.CREATED);
        presenter = new TestPresenterImpl(this);
        // The registry is already CREATED, so adding the presenter brings it up to that state and
        // its ON_CREATE handler runs during this call.
        mLifecycleRegistry.addObserver(presenter);

        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    public void requestData(){
        presenter.requestData();
    }

    public void onDestroy(){
        mLifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        // The observer is removed only after the destroy state has been dispatched, so it still
        // sees the move to DESTROYED.
        mLifecycleRegistry.removeObserver(presenter);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    @Override
    public void onSuccess() {
        LogUtil.i(TAG,"onSuccess: ");
    }

    @Override
    public void onFailure() {
        LogUtil.i(TAG,"onFailure: ");
    }

}
