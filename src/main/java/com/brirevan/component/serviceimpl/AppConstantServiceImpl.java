/*
 * Fetches app constants singly, per watch language, or as a list of keys. Each call builds a new
 * AppConstantProxy and returns its observable.
 */
package com.brirevan.component.serviceimpl;

import android.content.Context;

import com.brirevan.component.api.system.IAppConstantService;
import com.brirevan.component.api.system.bean.AppConstantData;
import com.brirevan.system.net.AppConstantProxy;

import java.util.List;

import rx.Observable;

public class AppConstantServiceImpl implements IAppConstantService {

    @Override
    public Observable<AppConstantData> getAppConstantData(Context context, String key) {
        // The proxy is given the application context, so it never keeps a reference to an Activity
        // passed in as the context.
        return new AppConstantProxy(context.getApplicationContext()).getAppConstantData(key);
    }

    @Override
    public Observable<AppConstantData> getWatchLanguageConstantList(Context context
            , String watchId, String key) {
        return new AppConstantProxy(context.getApplicationContext())
                .getWatchLanguageConstantList(watchId, key);
    }

    @Override
    public Observable<List<AppConstantData>> getAppConstantDataList(
            Context context, List<String> keys) {
        return new AppConstantProxy(context
                .getApplicationContext()).getAppConstantDataList(keys);
    }
}
