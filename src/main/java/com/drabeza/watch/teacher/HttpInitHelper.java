/*
 * Builds the HTTP configuration from the debug flag, server URL, version header, brand, language
 * and apk type, and initializes HttpManager with it. It then stores the signed-in account's
 * credentials directly on HttpManager; CommonBiz.initHttpData calls it with the stored account.
 */
package com.drabeza.watch.teacher;

import android.content.Context;

import com.brirevan.common.net.DomainManager;
import com.brirevan.common.util.VersionUtil;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.imphone.ImPhoneApi;
import com.brirevan.http.HttpManager;
import com.brirevan.http.bean.AccountInfo;
import com.brirevan.http.bean.HttpConfig;
import com.brirevan.http.business.AccountInfoListener;
import com.brirevan.log.LogUtil;

public class HttpInitHelper {
    private static final String TAG = "HttpInit";

    public static void initHttp(final Context context, MobileAccount mobileAccount, String appBrand, String appLanguage, String apkType) {
        HttpConfig httpConfig = new HttpConfig();
        httpConfig.setDebug(BuildInfo.DEBUG);
        httpConfig.setBaseUrl(DomainManager.getServerUrl());
        httpConfig.setAppVersion(VersionUtil.getVersionForHttpHeader());
        httpConfig.setAppBrand(appBrand);
        httpConfig.setAppLanguage(appLanguage);
        httpConfig.setApkType(apkType);
        // The listener always returns null; account info is set afterwards through setAccountInfo
        // instead.
        HttpManager.getInstance(context).init(httpConfig, new AccountInfoListener() {
            @Override
            public AccountInfo getAccountInfo() {
                return null;
            }
        });
        setAccountInfo(context, mobileAccount);
    }

    private static void setAccountInfo(Context context, MobileAccount mobileAccount) {
        // Nothing is stored when there is no account or no token, which leaves the HTTP layer
        // without credentials.
        if (mobileAccount == null) {
            return;
        }
        if (mobileAccount.getToken() == null) {
            LogUtil.w("mobileAccount token is null");
            return;
        }
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setToken(mobileAccount.getToken());
        accountInfo.setAuthId(mobileAccount.getAuthId());
        accountInfo.setMobileId(mobileAccount.getMobileId());
        // The registration id comes from the IM layer, which CommonBiz initializes with
        // ImPhoneApi.initCore before initData reaches this point.
        accountInfo.setRegisterId(ImPhoneApi.getRegistId());
        // 不打印token
        LogUtil.d(TAG, "accountInfo authId:" + mobileAccount.getAuthId());
        HttpManager.getInstance(context).setAccountInfo(accountInfo);
    }
}
