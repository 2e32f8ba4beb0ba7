/*
 * App mall operations that H5Api reaches through Router: opening the mall, handling an app change
 * for a wid, and listing installed apps.
 */
package com.brirevan.component.api.h5;

import android.content.Context;

import com.brirevan.component.api.h5.bean.appmall.AppDataBean;

import java.util.List;

import rx.Observable;

public interface IAppMallOutService {

    void startAppMall(Context context);

    void dealAppChange(Context context, String wid);

    Observable<List<AppDataBean>> getInstalledApp(Context context, String wid);
}
