package com.brirevan.data.common.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的 SharedPreferences 存取
 */
public class SharedManager {
    private static final String NAME = "com.brirevan.data.shared";
    private static volatile SharedManager instance;

    private final SharedPreferences preferences;

    private SharedManager(Context context) {
        Context appContext = context.getApplicationContext();
        preferences = (appContext != null ? appContext : context).getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedManager.class) {
                if (instance == null) {
                    instance = new SharedManager(context);
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public boolean saveBoolean(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }
}
