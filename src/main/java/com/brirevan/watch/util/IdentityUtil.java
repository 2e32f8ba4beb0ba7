package com.brirevan.watch.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 设备身份：设备的 ANDROID_ID；取不到时用机型与硬件信息拼成
 */
public class IdentityUtil {

    public static String getIdentity(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        return Build.MANUFACTURER + Build.MODEL + Build.HARDWARE + Build.BOARD;
    }
}
