package com.brirevan.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;

/**
 * 设备信息与系统设置页跳转
 */
public class DeviceUtil {

    private static final String TAG = "DeviceUtil";

    /**
     * 是否装了某个应用
     */
    public static boolean checkPackInfo(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAndroidOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSDKVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneProduct() {
        return Build.PRODUCT;
    }

    public static boolean isOPPODevice() {
        return "oppo".equalsIgnoreCase(Build.BRAND) || "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 打开自启动权限设置：有 url 时按 url 打开，否则打开本应用的详情设置页
     *
     * @return 是否打开了设置页
     */
    public static boolean jumpStartPermissionSetting(Activity activity, String url) {
        Intent intent;
        if (!TextUtils.isEmpty(url)) {
            try {
                intent = Intent.parseUri(url, 0);
            } catch (Exception e) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
        } else {
            intent = appDetailIntent(activity);
        }
        return start(activity, intent) || start(activity, appDetailIntent(activity));
    }

    /**
     * 打开本应用的通知设置页，不行时打开应用详情设置页
     */
    public static boolean startSystemSettingBoundary(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        return start(activity, intent) || start(activity, appDetailIntent(activity));
    }

    private static Intent appDetailIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }

    private static boolean start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtil.w(TAG, "cannot open " + intent, e);
            return false;
        }
    }
}
