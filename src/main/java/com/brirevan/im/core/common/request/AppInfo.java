package com.brirevan.im.core.common.request;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.log.LogUtil;

import java.util.Random;

/**
 * 应用在IM平台的标识：appKey 取自清单 meta-data SYNC_APPKEY；请求序号种子每次进程启动随机
 */
public class AppInfo {

    private static final String TAG = LogTag.tag("AppInfo");
    private final String appKey;
    private final int requestIdSeed;

    public AppInfo(Context context) {
        String key = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get("SYNC_APPKEY");
                key = value == null ? null : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e);
        }
        appKey = key;
        requestIdSeed = 2000 + new Random().nextInt(1 << 20);
    }

    public String getAppKey() {
        return appKey;
    }

    public int getRequestIdSeed() {
        return requestIdSeed;
    }
}
