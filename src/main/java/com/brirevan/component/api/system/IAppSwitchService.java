/*
 * Contract of the switch component behind AppSwitchApi: reads and writes switches keyed by watch
 * id and type, against the server (Net) or local storage (Local), returns results as RxJava
 * Observables except getSwitchBeanLocal, and manages per-watch switch listeners.
 */
package com.brirevan.component.api.system;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brirevan.common.push.bean.ImMessage;
import com.brirevan.component.api.system.bean.SwitchBean;
import com.brirevan.component.api.system.bean.SwitchParam;
import com.brirevan.component.api.system.bean.UpdateSwitchParam;

import java.util.List;

import rx.Observable;

/**
 * 开关统一管理
 */
public interface IAppSwitchService {

    /***
     * 根据手表WatchId和设备类型从服务器获取开关
     */
    Observable<List<SwitchBean>> getSwitchListNet(Context mContext, SwitchParam switchParam);

    /***
     * 根据手表WatchId更新开关
     */
    Observable<UpdateSwitchParam> updateSwitchNetByType(Context mContext, UpdateSwitchParam mUpdateSwitchParam, @NonNull Integer type);

    /***
     * 更新服务器所有开关
     */
    Observable<UpdateSwitchParam> updateSwitchNet(Context mContext, UpdateSwitchParam mUpdateSwitchParam);

    /***
     * 根据手表WatchId跟新数据
     * @param type  设备类型
     */
    Observable<UpdateSwitchParam> updateSwitchLocalByType(Context mContext, UpdateSwitchParam mUpdateSwitchParam, @NonNull Integer type);

    /***
     * 根据手表WatchId跟新本地所有开关
     */
    Observable<UpdateSwitchParam> updateSwitchLocal(Context mContext, UpdateSwitchParam mUpdateSwitchParam);

    /***
     * 根据手表WatchId从本地获取开关列表
     */
    Observable<List<SwitchBean>> getSwitchListLocalSync(Context mContext, String watchId, @NonNull Integer type);

    /***
     * 根据手表WatchId从本地获取开关
     * @param watchId    根据手表id
     * @param type      类型
     */
    Observable<SwitchBean> getSwitchBeanLocalSync(Context mContext, String watchId, @NonNull Integer type, @NonNull Integer subType);

    /***
     * 根据手表WatchId从本地获取开关
     */
    SwitchBean getSwitchBeanLocal(Context mContext, String watchId, @NonNull Integer type, @NonNull Integer subType);

    /***
     * 从本地获取开关列表，如果为空 刷新后返回结果
     */
    Observable<List<SwitchBean>> getSwitchBeanLocalThenNet(Context context, SwitchParam param, LocalSwitchListListener localSwitchListListener);

    /**
     * Passed to getSwitchBeanLocalThenNet; it receives a SwitchBean list separately from what the
     * returned Observable emits.
     */
    interface LocalSwitchListListener {
        void onLocalSwitchListListener(List<SwitchBean> switchBeanList);
    }

    /**
     * Receives IM messages routed through AppSwitchApi.handlerImData.
     */
    void handlerImData(Context mContext, ImMessage imMessage);

    /**
     * removeSwitchListener takes only a watchId, so listeners are addressed by watch id rather
     * than by instance.
     */
    void addSwitchListener(String watchId, AppSwitchListener switchListener);

    void removeSwitchListener(String watchId);

    /**
     * Drops listeners for every watch, unlike removeSwitchListener which targets one id.
     */
    void clearSwitchListener();

    /**
     * 通知更新
     */
    void updateSwitchListener(UpdateSwitchParam mUpdateSwitchParam);
}
