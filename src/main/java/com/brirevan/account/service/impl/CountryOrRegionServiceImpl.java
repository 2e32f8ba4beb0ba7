/*
 * Implements the country/region code service over a local DAO and the SSO area-code request.
 * Listing all entries and looking one up by area code or by country code are synchronous reads
 * from the DAO built in the constructor. The network load turns each SSO entry into a
 * CountryOrRegion that carries only area code and country code, saves the list, and gives the
 * result to the listener on the main thread.
 */
package com.brirevan.account.service.impl;

import android.content.Context;

import com.brirevan.account.model.countryregion.CountryOrRegionDao;
import com.brirevan.account.model.entities.net.SSOAreaCode;
import com.brirevan.account.service.CountryOrRegionService;
import com.brirevan.account.service.SsoService;
import com.brirevan.component.api.account.bean.CountryOrRegion;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Local queries go straight to CountryOrRegionDao. A network load fetches through SSONetServiceImpl,
 * stores the list, and reports only after storing.
 */
public class CountryOrRegionServiceImpl implements CountryOrRegionService {

    protected Context context;
    private CountryOrRegionDao countryOrRegionDao;

    public CountryOrRegionServiceImpl(Context context) {
        // Builds the DAO on the application context when there is one, and on the given context
        // when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        countryOrRegionDao = new CountryOrRegionDao(this.context);
    }

    @Override
    public List<CountryOrRegion> queryAll() {
        return countryOrRegionDao.queryAllCountryOrRegion();
    }

    @Override
    public CountryOrRegion queryByAreaCode(String areaCode) {
        return countryOrRegionDao.queryByAreaCode(areaCode);
    }

    @Override
    public CountryOrRegion queryByCountryCode(String countryCode) {
        return countryOrRegionDao.queryByCountryCode(countryCode);
    }

    @Override
    public void loadCountryOrRegionFromNet(final LoadListener listener) {
        SSONetServiceImpl.getService(context).getAreaCodeList(new SsoService.AreaCodeListCallback() {
            @Override
            public void onSuccess(final List<SSOAreaCode> areaCodes) {
                // Observable.just takes the list on the SSO callback's thread. Because of
                // subscribeOn, the two map steps run on the io scheduler, and the subscriber runs
                // on the main thread.
                Observable.just(areaCodes)
                        .map(new Func1<List<SSOAreaCode>, List<CountryOrRegion>>() {
                            @Override
                            public List<CountryOrRegion> call(List<SSOAreaCode> ssoAreaCodes) {
                                List<CountryOrRegion> countryOrRegionList = new ArrayList<>();
                                // Reads the captured areaCodes, which is the same list that
                                // arrives as ssoAreaCodes. The output keeps the input's order and
                                // size: three SSO entries give three items, and an empty list is
                                // still passed on to be saved.
                                for (int i = 0; i < areaCodes.size(); i++) {
                                    SSOAreaCode areaCode = areaCodes.get(i);
                                    CountryOrRegion countryOrRegion = new CountryOrRegion();
                                    countryOrRegion.setAreaCode(areaCode.getAreaCode());
                                    countryOrRegion.setCountryCode(areaCode.getCountryCode());
                                    countryOrRegionList.add(countryOrRegion);
                                }
                                return countryOrRegionList;
                            }
                        })
                        .map(new Func1<List<CountryOrRegion>, Map>() {
                            @Override
                            public Map call(List<CountryOrRegion> countryOrRegionList) {
                                // Saving is a step inside the pipeline, so the listener only hears
                                // about the list after the write has been tried. The returned
                                // boolean decides whether the subscriber reports success or
                                // failure.
                                boolean result = countryOrRegionDao.saveCountryOrRegionList(countryOrRegionList);
                                LogUtil.d("CountryOrRegionServiceImpl 插入数据库结果为：" + result);
                                // A map step can pass only one value downstream, so the save flag
                                // and the list travel together. The keys must match the lookups in
                                // the subscriber.
                                Map map = new HashMap(2);
                                map.put("result", result);
                                map.put("countryOrRegionList", countryOrRegionList);
                                return map;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Map>() {
                            @Override
                            public void call(Map map) {
                                // If the listener is null, the list has already been saved and the
                                // result is only logged.
                                if (listener == null) {
                                    LogUtil.e("null listener");
                                    return;
                                }

                                boolean result = (Boolean) map.get("result");
                                List<CountryOrRegion> countryOrRegionList = (List<CountryOrRegion>) map.get("countryOrRegionList");

                                // When the save fails, the list is not passed on, even though the
                                // fetch succeeded.
                                if (result) {
                                    listener.onSuccess(countryOrRegionList);
                                } else {
                                    CodeWapper codeWapper = new CodeWapper(1008, 1, null);
                                    listener.onFailed(codeWapper);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // An exception thrown during conversion or saving is reported with
                                // the same code as a failed save.
                                CodeWapper codeWapper = new CodeWapper(1008, 1, null);
                                listener.onFailed(codeWapper);
                            }
                        });
            }

            @Override
            public void onFail(CodeWapper codeWapper) {
                if (listener == null) {
                    LogUtil.e("null listener");
                    return;
                }

                // The SSO error is passed on unchanged, and nothing is written to the DAO.
                listener.onFailed(codeWapper);
            }
        });

    }

}
