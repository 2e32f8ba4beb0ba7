/*
 * Small helpers for the web layer. They check whether a package is installed using Router's
 * application context, and convert between Bitmap and base64 text. The TYPE_, MODE_ and TIME_OUT
 * constants are only declared here.
 */
package com.brirevan.h5.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class H5Util {
    private static final String TAG = "H5Util";

    public static final int TYPE_NONE = 0;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;


    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    public static boolean isPackageInstalled(String packageName) {
        PackageInfo packageinfo = null;
        try {
            PackageManager packageManager = Router.getApplicationContext().getPackageManager();
            // NameNotFoundException is logged and leaves packageinfo null, so the result is false.
            // Other exceptions propagate.
            packageinfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e);
        }
        return packageinfo != null;
    }

    public static final String QQPackageName = "com.tencent.mobileqq";

    /**
     * base64转为bitmap
     */
    public static Bitmap decodeBase64ToBitmap(String base64Data) {
        try {
            // Malformed base64 throws IllegalArgumentException, which becomes null.
            // decodeByteArray also returns null when the bytes are not a decodable image.
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encodeBitmapToBase64(Bitmap bitmap) {
        if (null != bitmap) {
            ByteArrayOutputStream stream = null;
            try {
                stream = new ByteArrayOutputStream();
                // The image is always encoded as JPEG at quality 100, so transparency is lost.
                // Base64.DEFAULT adds line breaks to the output.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                stream.close();
                return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
            } catch (IOException e) {
                LogUtil.e(e);
            } finally {
                // Runs after the return value is built as well; the result is null for a null
                // bitmap or after an IOException.
                if (stream != null) {
                    try {
                        stream.flush();
                        stream.close();
                    } catch (IOException e) {
                        LogUtil.e(e);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 60 * 1000 = 60000.
     */
    public static final int TIME_OUT = 60 * 1000;
}
