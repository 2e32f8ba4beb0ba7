/*
 * Presenter that fetches a string from its data source on an IO thread and reports success to its
 * view. It also logs the create, resume and stop events of whatever lifecycle it is added to as an
 * observer.
 */
package com.brirevan.demo.presenter.impl;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.brirevan.common.base.BasePresenter;
import com.brirevan.common.base.rxjava.BaseNextAction;
import com.brirevan.demo.view.TestView;
import com.brirevan.demo.model.source.TestDataSource;
import com.brirevan.demo.model.impl.TestDataSourceImpl;
import com.brirevan.demo.presenter.contract.TestPresenter;
import com.brirevan.log.LogUtil;

import rx.schedulers.Schedulers;

public class TestPresenterImpl extends BasePresenter<TestView> implements TestPresenter {

    /**
     * log tag
     */
    private static final String TAG = "TestPresenter";

    /**
     * Each presenter creates and owns its own data source.
     */
    private final TestDataSource dataSource = new TestDataSourceImpl();


    public TestPresenterImpl(TestView IView) {
        super(IView);
    }

    @Override
    public void requestData() {
        // No observeOn is applied, so onCallNext, and the view's onSuccess with it, runs off the
        // main thread, on whichever thread the source emits.
        dataSource.fetchData()
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseNextAction<String>() {
                    @Override
                    public void onCallNext(String s) {
                        LogUtil.i(TAG,"onCallNext: "+s);
                        if (mIView != null) {
                            mIView.onSuccess();
                        }
                    }
                });
    }

    /**
     * The annotation is what makes the lifecycle registry call this method on ON_CREATE;
     * overriding the interface method alone would not.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    @Override
    public void onCreate() {
        LogUtil.d(TAG,"LifecycleObserver onCreate: ");

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    @Override
    public void onResume() {
        LogUtil.d(TAG,"LifecycleObserver onResume: ");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    @Override
    public void onStop() {
        LogUtil.d(TAG,"LifecycleObserver onStop: ");
    }

}
