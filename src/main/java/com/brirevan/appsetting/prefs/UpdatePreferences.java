/*
 * Keeps two update preferences in ShareToolManger's default store: the day of month on which the
 * update alert was last marked, and the Wi-Fi auto-update switch.
 */
package com.brirevan.appsetting.prefs;

import android.content.Context;

import com.brirevan.common.shared.ShareToolManger;

import java.util.Calendar;

public class UpdatePreferences {

    private static final String KEY_UPDATE_ALERT_TODAY = "update_alert_today"; // 当天已弹出升级提示的日期

    private static final String KEY_WIFI_AUTO_UPDATE = "wifi_auto_update"; // 当前是否自动升级

    /**
     * Compares only the stored day of month with the current one; a stored 15 with a current day
     * of 15 gives true.
     */
    public static boolean isAlertShownToday(Context context) {
        int alertDay = ShareToolManger.getDefaultInstance(context).getInt(KEY_UPDATE_ALERT_TODAY);
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == alertDay;
    }

    public static boolean markAlertShownToday(Context context) {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        return ShareToolManger.getDefaultInstance(context)
                .saveInt(KEY_UPDATE_ALERT_TODAY, today);
    }

    public static boolean setWifiAutoUpdate(Context context, boolean wifiAutoUpdate) {
        return ShareToolManger.getDefaultInstance(context)
                .saveBoolean(KEY_WIFI_AUTO_UPDATE, wifiAutoUpdate);
    }

    /**
     * Returns true when the value has never been saved.
     */
    public static boolean isWifiAutoUpdate(Context context) {
        return ShareToolManger.getDefaultInstance(context)
                .getBoolean(KEY_WIFI_AUTO_UPDATE, true);
    }
}
