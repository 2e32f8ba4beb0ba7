/*
 * Gathers device facts: model, SDK level, release and display strings, screen size, baseband, and
 * a device identifier. getDeviceId takes the identifier from one of two sources, chosen by
 * deviceType: a boot system property read through reflection, or an identifier kept in
 * PushPreferences that loadDeviceId creates once and then reuses. Reflection failures are logged
 * and come back as null, not as exceptions.
 */
package com.brirevan.im.core.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.push.store.PushPreferences;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.IdentityUtil;
import com.brirevan.watch.util.Md5Util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceUtil
{

    private static final String TAG = LogTag.tag("DeviceUtil");


    public static String getModel()
    {
        return Build.MODEL;
    }


    public static int getSdkVersion()
    {
        return Build.VERSION.SDK_INT;
    }


    public static String getReleaseVersion()
    {
        return Build.VERSION.RELEASE;
    }


    public static String getScreenResolution(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Joins width and height of the display metrics with "*", so 1080 by 1920 pixels gives
        // "1080*1920".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }


    public static String getDeviceId(Context context, int deviceType)
    {
        String deviceId;
        // Only deviceType 8 reads the system property; any other value uses the stored identifier,
        // so callers passing 8 get null when the property lookup fails.
        if (deviceType == 8)
        {
            deviceId = getSystemProperty("ro.boot.bindnumber");
        }
        else
        {
            deviceId = loadDeviceId(context);
        }
        LogUtil.i(TAG, "get deviceId:" + deviceId);
        return deviceId;
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getSystemProperty(String propName)
    {
        String line = null;
        try
        {
            // SystemProperties is not public API, so it is looked up by name; each checked failure
            // below is logged and leaves line null.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class);
            // get is a static method, so Method.invoke ignores the receiver argument.
            line = (String) get.invoke(clz, propName);
            LogUtil.i(TAG, "get bind number propertyName:" + line);
        }
        catch (InvocationTargetException ie)
        {
            LogUtil.e(TAG, ie);
        }
        catch (NoSuchMethodException ne)
        {
            LogUtil.e(TAG, ne);
        }
        catch (IllegalAccessException le)
        {
            LogUtil.e(TAG, le);
        }
        catch (ClassNotFoundException ce)
        {
            LogUtil.e(TAG, ce);
        }

        return line;
    }


    private static String loadDeviceId(Context context)
    {
        PushPreferences pushStore = PushPreferences.getInstance(context);

        // A cached value under "device_id" wins; a new MD5 of the identity is made and saved only
        // when that value is missing or empty, so later calls return the same string.
        String deviceId = pushStore.getString("device_id", null);
        if (TextUtils.isEmpty(deviceId))
        {
            deviceId = Md5Util.md5(IdentityUtil.getIdentity(context));
            LogUtil.i(TAG, "create new deviceId:" + deviceId);
            pushStore.saveString("device_id", deviceId);
        }

        LogUtil.i(TAG, "deviceId:" + deviceId);
        return deviceId;
    }


    public static String getModelAndVersion()
    {
        return Build.MODEL + " " + Build.VERSION.RELEASE;
    }


    public static String getBasebandVersion()
    {
        String gsmVersionBaseband = null;
        try
        {
            Class<?> baseband = Class.forName("android.os.SystemProperties");
            Object instance = null;
            Method get = baseband.getMethod("get", String.class, String.class);
            // The two-argument get returns "no message" when the property is unset; any failure is
            // logged and the method returns null.
            gsmVersionBaseband = get.invoke(instance, "gsm.version.baseband", "no message").toString();
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, e);
        }

        return gsmVersionBaseband;
    }


    public static String getDisplayVersion()
    {
        return Build.DISPLAY;
    }

}
