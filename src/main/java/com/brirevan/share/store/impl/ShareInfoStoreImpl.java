package com.brirevan.share.store.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brirevan.common.http.HttpRxJavaCallback;
import com.brirevan.component.api.share.bean.ShareInfo;
import com.brirevan.http.business.HttpServiceProxy;
import com.brirevan.share.bean.UmengShareInfoWithModel;
import com.brirevan.share.store.ShareInfoStore;
import com.brirevan.watch.util.JsonUtil;

import rx.Observable;

/**
 * 分享内容缓存在 SharedPreferences "share_info"，键为 "分享入口_型号"；服务器内容在默认域名上获取
 */
public class ShareInfoStoreImpl extends HttpServiceProxy implements ShareInfoStore {

    private static final String PREF_NAME = "share_info";

    public ShareInfoStoreImpl(Context context) {
        super(context);
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String keyOf(String shareKey, String innerModel) {
        return shareKey + "_" + innerModel;
    }

    @Override
    public ShareInfo getShareInfo(String shareKey, String innerModel) {
        String json = getPrefs().getString(keyOf(shareKey, innerModel), null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtil.fromJSON(json, ShareInfo.class);
    }

    @Override
    public boolean saveShareInfo(ShareInfo shareInfo, String shareKey, String innerModel) {
        if (shareInfo == null) {
            return false;
        }
        return getPrefs().edit().putString(keyOf(shareKey, innerModel), JsonUtil.toJSON(shareInfo)).commit();
    }

    @Override
    public Observable<UmengShareInfoWithModel> fetchShareInfo(String innerModel) {
        return httpClient.createService(ShareInfoHttpService.class)
                .getShareInfo(innerModel)
                .map(new HttpRxJavaCallback<UmengShareInfoWithModel>());
    }
}
