/*
 * Static helpers that ask the package manager about an app, either installed or sitting as a
 * downloaded archive, and that launch an activity from a URL carried in a StartAlipayBean.
 * isAppInstalled builds on getApplicationInfo, while getArchiveInfo reads a fixed file in the
 * downloader's apk directory instead of the installed package list. No state is shared between the
 * methods.
 */
package com.brirevan.h5.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.brirevan.h5.bean.StartAlipayBean;
import com.brirevan.h5.download.ApkDownloader;
import com.brirevan.log.LogUtil;

/**
 * Description：支付宝插件工具类
 */
public class AlipayUtil {

    /**
     * 支付宝包名
     */
    public static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";

    /**
     * Parses the archive at ApkDownloader.APK_DIR + "alipay.apk", whatever packageName is passed.
     * The info is returned only when that archive's package name equals the argument, so a missing
     * or unparsable file, or a different package, yields null.
     */
    public static PackageInfo getArchiveInfo(Context context, String packageName) {
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(ApkDownloader.APK_DIR + "alipay.apk",
                PackageManager.GET_ACTIVITIES);
        if (packageInfo != null && packageInfo.packageName.equals(packageName)) {
            return packageInfo;
        } else {
            return null;
        }
    }

    /**
     * 检测应用是否安装
     *
     * @return true 表示正常安装，false 表示未安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        ApplicationInfo applicationInfo = getApplicationInfo(context, packageName);
        if (applicationInfo != null) {
            // getApplicationInfo returns null for a null or empty name and for an unknown package,
            // so those cases fall through to false.
            return applicationInfo.packageName.equals(packageName);
        }
        return false;
    }


    public static String getVersionName(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    packageName, 0);
            // Any exception, including NameNotFoundException for an absent package, is logged and
            // turned into "" rather than null.
            return packageInfo.versionName;
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return "";
    }

    public static void startAlipay(Context context, StartAlipayBean startAlipayBean) {
        LogUtil.d("startAlipay startAlipayBean = " + startAlipayBean);

        // No action or component is set, so only the data URI from the bean decides which activity
        // handles it. ActivityNotFoundException is not caught here.
        Intent i = new Intent();
        i.setData(Uri.parse(startAlipayBean.getStartUrl()));
        context.startActivity(i);
    }

    public static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return null;
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException leaves applicationInfo null, so callers get null for unknown
            // packages.
            return applicationInfo;
        }
        return applicationInfo;
    }
}
