package com.brirevan.bigdata.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 大数据模块的 SharedPreferences，文件名 "bigdata_report"
 */
public class SharedPrefUtils {

    private static final String PREF_NAME = "bigdata_report";
    private static volatile SharedPrefUtils sInstance;

    private SharedPrefUtils() {
    }

    public static SharedPrefUtils getInstance() {
        if (sInstance == null) {
            synchronized (SharedPrefUtils.class) {
                if (sInstance == null) {
                    sInstance = new SharedPrefUtils();
                }
            }
        }
        return sInstance;
    }

    private SharedPreferences getPrefs() {
        return ContextUtils.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveKeyLongValue(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public long getKeyLongValue(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public void saveKeyIntValue(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public int getKeyIntValue(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public void saveKeyStringValue(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public String getKeyStringValue(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public void saveKeyBooleanValue(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public boolean getKeyBooleanValue(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }
}
