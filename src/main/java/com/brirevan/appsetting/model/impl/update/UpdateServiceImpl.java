/*
 * Wraps AppUpdateProxy for version checks and release notes. requestAppVersion sends the given
 * version to the proxy, except on devices below API level 19, where it returns an Observable
 * emitting a single null and makes no request. checkUpdate returns the release-note request
 * unchanged.
 */
package com.brirevan.appsetting.model.impl.update;

import android.content.Context;

import com.brirevan.appsetting.http.update.AppUpdateProxy;
import com.brirevan.appsetting.model.entities.net.update.AppVersion;
import com.brirevan.appsetting.model.imodel.update.UpdateModel;
import com.brirevan.common.util.DeviceUtil;
import com.brirevan.log.LogUtil;

import rx.Observable;
import rx.functions.Func1;

public class UpdateServiceImpl implements UpdateModel {
    private static final String TAG = "AppSettingServiceImpl";

    private Context context;
    private AppUpdateProxy updateHttp;

    public UpdateServiceImpl(Context context) {
        this.context = context.getApplicationContext();

        updateHttp = new AppUpdateProxy(context.getApplicationContext());
    }

    @Override
    public Observable<AppVersion> requestAppVersion(final String version) {

        // no update check below Android 4.4
        if (DeviceUtil.getSDKVersionInt() < 19) {
            // Subscribers receive null in onNext rather than an error, so they must handle a null
            // AppVersion.
            return Observable.just("").map(new Func1<String,AppVersion>() {
                @Override
                public AppVersion call(String s) {
                    LogUtil.d(TAG, "系统版本过低，不检测升级："+DeviceUtil.getSDKVersionInt());
                    return null;
                }
            });
        }

        return updateHttp.checkAppVersion(version);
    }

    @Override
    public Observable<Object> checkUpdate() {
        return updateHttp.getReleaseNote();
    }



}
