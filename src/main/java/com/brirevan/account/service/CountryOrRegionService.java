package com.brirevan.account.service;

import com.brirevan.component.api.account.bean.CountryOrRegion;
import com.brirevan.http.bean.CodeWapper;

import java.util.List;

/**
 * 国家区号服务接口
 */
public interface CountryOrRegionService {
    /**
     * 查询所有国家区号信息
     *
     * @return 国家区号列表
     */
	List<CountryOrRegion> queryAll();

    /**
     * 根据国际区号查询国家区号信息
     *
     * @param areaCode 国际区号
     * @return 国家区号
     */
    CountryOrRegion queryByAreaCode(String areaCode);

    /**
     * 根据国家码查询国家区号信息
     *
     * @param countryCode 国家码
     * @return 国家区号
     */
    CountryOrRegion queryByCountryCode(String countryCode);

    /**
     * 从网络上获取国家区号
     */
    void loadCountryOrRegionFromNet(LoadListener loadListener);


    /**
     * Exactly one of these is called per load. In CountryOrRegionServiceImpl, onSuccess comes only
     * after the list was saved, and both callbacks run on the Android main thread.
     */
    interface LoadListener {
        /**
         * 加载成功
         *
         * @param countryOrRegionList 国家区号列表
         */
        void onSuccess(List<CountryOrRegion> countryOrRegionList);

        /**
         * 加载失败
         *
         * @param codeWapper 错误码
         */
        void onFailed(CodeWapper codeWapper);
    }
}
