/*
 * Handles the local side of a logout. It saves the current account's mobile ID under
 * "LogoutMobileId" in shared storage and clears the login state. Only if an account was present
 * does it ask the watch init service to start its offline handling with the given type and
 * content. The result is passed through an RxJava Observable that delivers it on the main thread.
 */
package com.brirevan.account.logic.offline;

import android.content.Context;

import com.brirevan.account.service.impl.MobileServiceImpl;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.watch.IWatchInitService;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用于处理下线的时候的操作
 */

public class OffLineDealer {
    private static final String TAG = "DealOffLine";


    public static void dealOffLine(final Context context, final int offlineType, final String content) {
        LogUtil.d("startWatchSystemService offlineType = " + offlineType);
        // Observable.just evaluates its argument at once, so saveLogoutMobileId runs on the
        // calling thread before subscription. subscribeOn(Schedulers.io()) affects only the
        // emission, and observeOn delivers onNext on the main thread.
        Observable.just(saveLogoutMobileId(context)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        LogUtil.d("startWatchSystemService aBoolean = " + aBoolean);
                        // False means no account was found, so nothing was saved and the watch
                        // service is not started.
                        if (aBoolean) {
                            try {
                                // A missing component is only logged, so the offline flow simply
                                // ends there.
                                Router.getService(IWatchInitService.class).startWatchSystemServiceForOffline(context, offlineType, content);
                            } catch (ComponentNotFoundException e) {
                                LogUtil.e(e);
                            }
                        }
                    }
                });
    }

    private static Boolean saveLogoutMobileId(Context context) {
        // The class-level lock makes each read, save and clear sequence finish before another
        // call's sequence starts.
        synchronized (OffLineDealer.class) {
            MobileAccount account = MobileServiceImpl.getInstance(context.getApplicationContext()).getCurrentAccount();
            if (null != account) {
                // The ID is saved before clearLoginState runs. OffLineSkipDealer later reads this
                // key and empties it.
                ShareToolManger.getDefaultInstance(context).saveString("LogoutMobileId", account.getMobileId());
                MobileServiceImpl.getInstance(context).clearLoginState();
                return true;
            } else {
                return false;
            }
        }
    }
}
