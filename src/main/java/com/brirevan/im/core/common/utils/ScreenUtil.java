/*
 * Reports whether the device is interactive, calling isInteractive from API 20 (KITKAT_WATCH)
 * onward and the deprecated isScreenOn on older releases.
 */
package com.brirevan.im.core.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

public class ScreenUtil
{

    public static boolean isScreenOn(Context context)
    {
        PowerManager powerManger = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
        {
            return powerManger.isInteractive();
        }
        else
        {
            //noinspection deprecation
            return powerManger.isScreenOn();
        }
    }

}
