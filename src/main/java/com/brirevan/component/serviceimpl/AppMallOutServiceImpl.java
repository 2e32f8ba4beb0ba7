/*
 * Exposes the app mall to other modules: it opens the mall's main screen and queries the apps
 * installed for a watch. Both queries wrap the watch id in a new AppMallBean and pass it to the
 * AppMallServiceManager instance for the context. getInstalledApp hands the observable back to the
 * caller, while dealAppChange subscribes to it itself.
 */
package com.brirevan.component.serviceimpl;

import android.content.Context;
import android.content.Intent;

import com.brirevan.component.api.h5.IAppMallOutService;
import com.brirevan.component.api.h5.bean.appmall.AppDataBean;
import com.brirevan.component.api.h5.bean.appmall.AppMallBean;
import com.brirevan.h5.service.appmall.AppMallServiceManager;
import com.brirevan.h5.view.appmall.AppMallMainActivity;
import com.brirevan.log.LogUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Description 对外服务实现类，提供外部访问AppMall内部的接口方法
 */

public class AppMallOutServiceImpl implements IAppMallOutService {

    private static final String TAG = AppMallOutServiceImpl.class.getSimpleName();

    @Override
    public void startAppMall(Context context) {
        Intent intent = new Intent(context, AppMallMainActivity.class);
        // Needed because callers may pass a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public Observable<List<AppDataBean>> getInstalledApp(Context context, String watchId) {
        AppMallBean appMallBean = new AppMallBean();
        appMallBean.setWatchId(watchId);
        return AppMallServiceManager.getInstance(context).getInstallAppData(appMallBean);
    }

    @Override
    public void dealAppChange(Context context, String watchId) {
        AppMallBean appMallBean = new AppMallBean();
        appMallBean.setWatchId(watchId);
        // Subscribing here starts the same installed-app query. No subscribeOn or observeOn is
        // set, so scheduling is whatever the returned observable already carries. The emitted list
        // and completion are ignored, and errors are only logged at info level.
        AppMallServiceManager.getInstance(context).getInstallAppData(appMallBean)
                .subscribe(new Subscriber<List<AppDataBean>>() {
                    @Override public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil.i(TAG, "dealAppChange onError", throwable);
                    }

                    @Override public void onNext(List<AppDataBean> appBeans) {

                    }
                });
    }
}
