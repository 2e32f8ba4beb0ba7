/*
 * Moves switch settings between the network, local storage and registered listeners for other
 * modules. Each data call builds a new SwitchDataService for the given context and returns its
 * observable unchanged, so callers choose threads and subscribe. Listener calls go to static
 * methods of AppSwitchManager, keyed by a string. handlerImData joins these paths: a pushed IM
 * message is parsed, saved locally, and then passed to the listeners.
 */
package com.brirevan.component.serviceimpl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brirevan.common.push.bean.ImMessage;
import com.brirevan.component.api.system.AppSwitchListener;
import com.brirevan.component.api.system.IAppSwitchService;
import com.brirevan.component.api.system.bean.SwitchBean;
import com.brirevan.component.api.system.bean.SwitchParam;
import com.brirevan.component.api.system.bean.UpdateSwitchParam;
import com.brirevan.http.business.BaseSubscriber;
import com.brirevan.log.LogUtil;
import com.brirevan.system.appswitchmanager.AppSwitchManager;
import com.brirevan.system.switchdata.SwitchDataService;
import com.brirevan.watch.util.JsonUtil;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppSwitchServiceImpl implements IAppSwitchService {
    @Override
    public Observable<List<SwitchBean>> getSwitchListNet(Context context, SwitchParam param) {
        return new SwitchDataService(context).searchSwitchList(param);
    }

    @Override
    public Observable<UpdateSwitchParam> updateSwitchNetByType(Context context, UpdateSwitchParam param, @NonNull Integer callType) {
        return new SwitchDataService(context).saveSwitchForWatch(param, callType);
    }

    @Override
    public Observable<UpdateSwitchParam> updateSwitchNet(Context context, UpdateSwitchParam param) {
        return new SwitchDataService(context).saveSwitch(param);
    }

    /**
     * Parsing and the watch id assignment share one try block. A malformed payload is logged and
     * the message dropped. So is a null result from fromJSON, because setWatchId then throws a
     * NullPointerException inside the same block.
     */
    @Override
    public void handlerImData(Context context, ImMessage imMessage) {
        UpdateSwitchParam param;
        try {
            param = JsonUtil.fromJSON(imMessage.getContent(), UpdateSwitchParam.class);
            // The watch id comes from the message envelope and replaces any value parsed from the
            // content.
            param.setWatchId(imMessage.getWatchId());
        } catch (Exception e) {
            LogUtil.e("json error:" + e);
            return;
        }
        LogUtil.d("param:" + param);
        // The save runs on the io scheduler and results arrive on the main thread. Listeners
        // registered through addSwitchListener are therefore called on the main thread, once the
        // local save has emitted.
        updateSwitchLocal(context, param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<UpdateSwitchParam>() {
                    @Override
                    public void onNext(UpdateSwitchParam updateSwitchParam) {
                        super.onNext(updateSwitchParam);
                        // The qualified call reaches the outer updateSwitchListener, which hands
                        // the saved parameters to AppSwitchManager.
                        AppSwitchServiceImpl.this.updateSwitchListener(updateSwitchParam);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.e("handlerImData error:" + e);
                    }
                });
    }

    @Override
    public Observable<List<SwitchBean>> getSwitchListLocalSync(Context context, String watchId, @NonNull Integer callType) {
        return new SwitchDataService(context).getLocalSwitchList(watchId, callType);
    }

    @Override
    public Observable<SwitchBean> getSwitchBeanLocalSync(Context context, String watchId,
                                                         @NonNull Integer callType, @NonNull Integer switchType) {

        return new SwitchDataService(context).getSwitchObservable(watchId, callType, switchType);
    }

    @Override
    public SwitchBean getSwitchBeanLocal(Context context, String watchId,
                                         @NonNull Integer callType, @NonNull Integer switchType) {

        return new SwitchDataService(context).getLocalSwitch(watchId, callType, switchType);
    }

    @Override
    public Observable<UpdateSwitchParam> updateSwitchLocalByType(Context context, UpdateSwitchParam param, @NonNull Integer callType) {
        return new SwitchDataService(context).saveLocalSwitchForWatch(param, callType);
    }

    @Override
    public Observable<UpdateSwitchParam> updateSwitchLocal(Context context, UpdateSwitchParam param) {
        return new SwitchDataService(context).saveLocalSwitch(param);
    }

    /**
     * Unlike getSwitchListNet, this passes the listener to searchLocalSwitchList along with the
     * query and returns that method's observable as is.
     */
    @Override
    public Observable<List<SwitchBean>> getSwitchBeanLocalThenNet(Context context, SwitchParam param, IAppSwitchService.LocalSwitchListListener localSwitchListListener) {
        return new SwitchDataService(context).searchLocalSwitchList(param, localSwitchListListener);
    }

    /**
     * Registration is keyed: removeSwitchListener takes the same key, and clearSwitchListener
     * drops every registration AppSwitchManager holds.
     */
    @Override
    public void addSwitchListener(String listenerKey, AppSwitchListener switchListener) {
        AppSwitchManager.registerListener(listenerKey, switchListener);
    }

    @Override
    public void removeSwitchListener(String listenerKey) {
        AppSwitchManager.unregisterListener(listenerKey);
    }

    @Override
    public void clearSwitchListener() {
        AppSwitchManager.clearListeners();
    }

    @Override
    public void updateSwitchListener(UpdateSwitchParam updateSwitchParam) {
        AppSwitchManager.updateSwitchListener(updateSwitchParam);
    }
}
