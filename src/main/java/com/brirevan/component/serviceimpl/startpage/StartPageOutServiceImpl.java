/*
 * Decides whether the app launch shows a start-page ad or a new-feature page, and builds the
 * matching fragment for the caller. Network sync and result fetching are handed to the
 * StartPageBusinessImpl instance got from the application context. isShowAdvertise and
 * getAdviseFragment share the static readyShowStartParams, so callers run the check before
 * building the ad fragment. Each isShowAdvertise call may also rewrite a persisted launch counter.
 */
package com.brirevan.component.serviceimpl.startpage;

import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.main.IMainCallInterface;
import com.brirevan.component.api.startpage.IStartPageOutService;
import com.brirevan.component.api.operation.StartPageResult;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;
import com.brirevan.operation.startpage.FeatureUtil;
import com.brirevan.operation.startpage.service.StartPageBusinessImpl;
import com.brirevan.operation.startpage.bean.StartPageParam;
import com.brirevan.operation.startpage.view.AdvertiseFragment;
import com.brirevan.operation.startpage.view.FeatureShowFragment;

import org.json.JSONObject;

import rx.Observable;

public class StartPageOutServiceImpl implements IStartPageOutService {
    private static final String TAG = StartPageOutServiceImpl.class.getSimpleName();

    /**
     * Written by isShowAdvertise and read by getAdviseFragment. isShowAdvertise must run first,
     * otherwise the fragment gets null or stale params.
     */
    private static StartPageParam readyShowStartParams;

    @Override
    public Fragment getAdviseFragment(IMainCallInterface imci) {
        AdvertiseFragment advertiseFragment =  AdvertiseFragment.newInstance(readyShowStartParams);
        advertiseFragment.setMainCallInterface(imci);
        return advertiseFragment;
    }

    @Override
    public Fragment getFeatureFragment(IMainCallInterface imci) {
        FeatureShowFragment featureShowFragment = FeatureShowFragment.newInstance();
        featureShowFragment.setMainCallInterface(imci);
        return featureShowFragment;
    }

    @Override
    public boolean isShowNewFeature(Context context){
        // Delegates the whole decision to FeatureUtil; this class keeps no state for the feature
        // page.
        return FeatureUtil.shouldShowSplashPage(context);
    }

    @Override
    public void getStartPageParamsFromNet() {
        // Uses the application context from Router rather than a caller's context.
        StartPageBusinessImpl.getInstance(Router.getApplicationContext()).syncStartPageParams();
    }

    @Override
    public Observable<StartPageResult> getStartPageResultData(JSONObject data) {
        // Passes data through unchanged and returns the business object's Observable as is.
        return StartPageBusinessImpl.getInstance(Router.getApplicationContext()).getStartPageResultData(data);
    }

    @Override
    public boolean isShowAdvertise(Context context) {
        // Only the counter check at the end can set this to true; every earlier exit returns
        // false.
        boolean isShowAdvertise = false;

        //是否可以显示启动页广告
        StartPageParam param = com.brirevan.operation.startpage.StartPageUtil.getStartPageParam(context);
        // Stored before validation, so even rejected params end up in readyShowStartParams.
        readyShowStartParams = param;
        // A displayCount below 1 means the ad is never shown.
        if(param == null || TextUtils.isEmpty(param.getBundleName()) || param.getDisplayCount() < 1){
            LogUtil.e(TAG, "thirdDispatch --> 广告页参数异常");
            return false;
        }

        //是否在显示时间段内
        long currentTime = System.currentTimeMillis();
        LogUtil.i(TAG, "thirdDispatch --> currentTime : " + currentTime);
        // The valid window is [startTime, deadline). Outside it the display counter is reset to 0.
        if(currentTime >= param.getDeadline() || currentTime < param.getStartTime()){
            // With the counter cleared here, counting restarts from zero when the dates are valid
            // again.
            com.brirevan.operation.startpage.StartPageUtil.saveCurrentCount(context, 0);
            LogUtil.i(TAG, "thirdDispatch --> 不在显示的有效期内");
            return false;
        }

        //是否在当前有效的显示时间段内
        boolean isWithinShowTime = com.brirevan.operation.startpage.StartPageUtil.isWithinShowTime(currentTime, param);
        if(!isWithinShowTime){
            LogUtil.i(TAG, "thirdDispatch --> 不在当前有效的显示时间段内");
            return false;
        }

        //资源是否已下载完成
        boolean isExist = com.brirevan.operation.startpage.StartPageUtil.isResourceReady(param.getBundleName());
        if(!isExist){
            LogUtil.e(TAG, "thirdDispatch --> 开屏页资源缺失，需重新下载");
            return false;
        }

        //是否到达显示广告页的时机
        int currentCount = com.brirevan.operation.startpage.StartPageUtil.getCurrentCount(context) + 1;
        LogUtil.i(TAG, "thirdDispatch --> currentCount : " + currentCount);
        if(currentCount >= param.getDisplayCount()){
            isShowAdvertise = true;
            com.brirevan.operation.startpage.StartPageUtil.saveCurrentCount(context, 0);
            LogUtil.i(TAG, "thirdDispatch --> 符合开屏页显示条件，准备显示");
        }else{
            LogUtil.i(TAG, "thirdDispatch --> 不在当前可以显示的启动频率上");
            com.brirevan.operation.startpage.StartPageUtil.saveCurrentCount(context, currentCount);
        }
        return isShowAdvertise;
    }
}
