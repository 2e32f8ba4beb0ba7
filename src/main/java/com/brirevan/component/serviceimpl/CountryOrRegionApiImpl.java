/*
 * Gives account code the country or region list by passing each call to a new
 * CountryOrRegionServiceImpl built from the given context. The three lookups run synchronously on
 * the caller's thread. The sync call moves its work onto an RxJava IO thread and returns at once.
 * It loads from the network only when the local query finds nothing, so a filled list is not
 * reloaded by this method.
 */
package com.brirevan.component.serviceimpl;

import android.content.Context;

import com.brirevan.account.service.CountryOrRegionService;
import com.brirevan.account.service.impl.CountryOrRegionServiceImpl;
import com.brirevan.component.api.account.CountryOrRegionApi;
import com.brirevan.component.api.account.bean.CountryOrRegion;
import com.brirevan.log.LogUtil;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CountryOrRegionApiImpl implements CountryOrRegionApi {

    @Override
    public List<CountryOrRegion> queryCountryOrRegion(Context context) {
        return new CountryOrRegionServiceImpl(context).queryAll();
    }

    @Override
    public CountryOrRegion queryCountryOrRegion(Context context, String countryCode) {
        // The string is matched as an area code through queryByAreaCode; lookup by country code is
        // done by queryByCountryCode below.
        return new CountryOrRegionServiceImpl(context).queryByAreaCode(countryCode);
    }

    @Override
    public CountryOrRegion queryByCountryCode(Context context, String countryCode) {
        return new CountryOrRegionServiceImpl(context).queryByCountryCode(countryCode);
    }

    @Override
    public void syncCountryCountryOrRegion(Context context) {
        // subscribeOn(Schedulers.io()) runs the map step on an IO thread so the caller is not
        // blocked, and with no observeOn the logging subscriber runs there as well.
        Observable.just(context)
                .map(new Func1<Context, Boolean>() {
                    @Override
                    public Boolean call(Context context) {
                        CountryOrRegionService countryOrRegionManager = new CountryOrRegionServiceImpl(context);
                        List<CountryOrRegion> countryOrRegions = countryOrRegionManager.queryAll();
                        // 没有数据的话就初始化数据
                        if (null == countryOrRegions || countryOrRegions.size() <= 0) {
                            // Null is passed as the load's only argument, and true is returned
                            // once the load call comes back, whatever it fetched, so the
                            // subscriber logs that loading was started.
                            countryOrRegionManager.loadCountryOrRegionFromNet(null);
                            return true;
                        }
                        return false;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isInit) {
                        // 触发了初始化时才打印日志
                        if (isInit) {
                            LogUtil.d("初始化国际化的国家列表");
                        }
                    }
                });
    }
}
