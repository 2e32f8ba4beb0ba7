package com.drabeza.watch.teacher.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brirevan.log.LogUtil;

/**
 * 渠道配置：从清单的 meta-data 读取统计与推送的 appKey、推送密钥和渠道名
 */
public class ChannelConfig {

    private static final String TAG = "ChannelConfig";

    public static String getAppKey(Context context) {
        return getMetaData(context, "UMENG_APPKEY");
    }

    public static String getPushSecret(Context context) {
        return getMetaData(context, "UMENG_MESSAGE_SECRET");
    }

    public static String getChannelName(Context context) {
        return getMetaData(context, "UMENG_CHANNEL");
    }

    /**
     * @return 清单中没有该项时返回空字符串
     */
    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e);
        }
        return "";
    }
}
