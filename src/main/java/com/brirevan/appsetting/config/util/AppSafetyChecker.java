/*
 * Checks at runtime that the app's signing data and package name match expected values. Each
 * mismatch is reported through AppStatusReporter, and a warning dialog is shown. Callers either
 * store a Context with initSafeCheck and later call checkSafety, or pass a Context straight to
 * verifyAppSafety. The package check uses Router's application context, while the stored Context
 * is used only for the dialog. getSign exposes the app's signatures as one joined string.
 */
package com.brirevan.appsetting.config.util;

import com.brirevan.appsetting.debug.util.DebugCheckUtil;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.brirevan.appsetting.behavior.AppStatusReporter;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;
import com.brirevan.secret.XTCgetUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/** 应用安全检查器，负责检查应用签名和包名的合法性，确保应用未被篡改或仿冒。
 * */
public class AppSafetyChecker {

    public static final String TAG = "AppSafetyInspection";

    /**
     * Stays null until initSafeCheck runs, and checkSafety passes whatever is stored, so
     * initSafeCheck must be called first.
     */
    private static Context safeCheckContext;

    /** 记下安全检查弹框所用的 context */
    public static void initSafeCheck(Context context) {
        safeCheckContext = context;
    }

    /** 用 initSafeCheck 记下的 context 检查签名和包名 */
    public static void checkSafety() {
        verifyAppSafety(safeCheckContext);
    }

    public static void verifyAppSafety(Context context) {
        // The checks short-circuit: when the signature check fails, the package check never runs,
        // so only report code 2 is sent and code 3 is not.
        if (!checkSignature() || !checkPackageName()) {
            LogUtil.e(TAG, "Illegal sign_ature, exit  application");
            // 显示警告弹框
            DebugCheckUtil.showWarnDialog(context);
        }
    }

    /**
     * 检测当前运行应用的包名 是否和定义的完全匹配
     */
    private static boolean checkPackageName() {
        Context context = Router.getApplicationContext();
        String pkgName = context.getPackageName();
        LogUtil.d(TAG, "app getApplicationId:" + pkgName);
        // The expected application id from AppFunSupportUtil must equal the runtime package name
        // exactly, case included. A mismatch reports code 3 with "true".
        boolean isLegal = AppFunSupportUtil.getApplicationId().equals(pkgName);
        if (!isLegal) {
            AppStatusReporter.report(3, "true");
        }
        return isLegal;
    }

    /**
     * 检测当前运行应用的签名
     */
    private static boolean checkSignature() {
        String sign_test = XTCgetUtil.init(false);
        String sign_release = XTCgetUtil.gete();
        // 两个签名不一致时视为不合法
        if (!sign_test.equals(sign_release) && !("release".equals("bugly"))) {
            AppStatusReporter.report(2, "Release_App_Sign_Illegal");
            return false;
        }
        return true;

    }

    /** 获取sha1 指纹 */
    private static String getSha1Fingerprint() {
        Context context = Router.getApplicationContext();
        String pkgName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            byte[] cert = signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.getDefault());
                if (appendString.length() == 1) stringBuilder.append("0");
                stringBuilder.append(appendString).append(":");
            }
            return stringBuilder.toString();
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(e);
        }
        return null;
    }

    /** 获取当前应用所有签名拼接成的字符串，获取失败时返回空串。 */
    public static String getSign() {
        // Joins the toCharsString form of every signature in the order the package manager returns
        // them. A missing package gives an empty string rather than null.
        Context context = Router.getApplicationContext();
        String pkgName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            StringBuilder stringBuilder = new StringBuilder();
            for (Signature sign : signatures) {
                stringBuilder.append(sign.toCharsString());
            }
            return stringBuilder.toString();
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e);
        }
        return "";
    }

}
