/*
 * Turns DaoObserver change callbacks into an RxJava Observable that is filtered to one class. Each
 * subscriber installs its own DaoListener on subscribe and removes it on unsubscribe.
 */
package com.brirevan.wechat.observer;

import com.brirevan.data.phone.database.dao.DaoListener;
import com.brirevan.data.phone.database.dao.DaoObserver;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Cancellable;

public class DaoObservable {
    private DaoObservable() {
    }

    /**
     * Nothing is registered until someone subscribes. Changed objects are buffered if the
     * subscriber is slow, then ofType keeps only instances of type. For example,
     * observeType(ChatDialogInfo.class) passes ChatDialogInfo changes and silently drops any other
     * object the DAO reports.
     */
    public static <T> Observable<T> observeType(final Class<T> type) {
        return Observable.create(new Action1<Emitter<Object>>() {
            @Override
            public void call(final Emitter<Object> emitter) {
                final DaoListener listener = new DaoListener() {
                    @Override
                    public void onDataChanged(Object object) {
                        emitter.onNext(object);
                    }
                };
                // The cancellation runs when the subscription ends and removes exactly this
                // listener, so DaoObserver stops calling into a finished emitter.
                emitter.setCancellation(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        DaoObserver.unRegist(listener);
                    }
                });
                DaoObserver.regist(listener);
            }
        }, Emitter.BackpressureMode.BUFFER).ofType(type);
    }
}
