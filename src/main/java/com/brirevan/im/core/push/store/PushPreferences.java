package com.brirevan.im.core.push.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * IM模块的键值存储，每个文件一个实例
 */
public class PushPreferences {

    private static final Map<String, PushPreferences> INSTANCES = new HashMap<>();
    private final SharedPreferences preferences;

    private PushPreferences(Context context, String name) {
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PushPreferences getInstance(Context context) {
        return getInstance(context, "im_push");
    }

    public static synchronized PushPreferences getInstance(Context context, String name) {
        PushPreferences instance = INSTANCES.get(name);
        if (instance == null) {
            instance = new PushPreferences(context, name);
            INSTANCES.put(name, instance);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void saveLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
