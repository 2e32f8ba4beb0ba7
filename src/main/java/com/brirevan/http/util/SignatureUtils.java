/*
 * Computes, once per process, the MD5 of the first signing certificate of the running app's
 * package. It returns that value, or an empty string when the package info cannot be read.
 */
package com.brirevan.http.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brirevan.http.HttpLogTag;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.Md5Util;

/**
 * <p>SignatureUtils</p>
 *
 */
@SuppressWarnings("WeakerAccess")
public class SignatureUtils {
    private static final String TAG = HttpLogTag.tag("SignatureUtils");

    private static String signature = null;

    private SignatureUtils() {

    }

    public static synchronized String getSignature(Context context) {
        // A failed lookup leaves signature null, so the next call tries again; synchronized keeps
        // two threads from computing it at once.
        if (signature == null) {
            signature = computeSignature(context);
        }
        return null != signature ? signature : "";
    }

    private static String computeSignature(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            // Only the first certificate is hashed; any further ones are ignored.
            byte[] signature = info.signatures[0].toByteArray();
            return Md5Util.md5(signature);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.w(TAG, e);
        }
        return null;
    }

}
