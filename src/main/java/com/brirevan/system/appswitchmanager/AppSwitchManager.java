/*
 * Keeps a process-wide registry of AppSwitchListener objects keyed by string and passes each
 * switch update to every registered listener. The map is created by the first registerListener
 * call, so before that the other methods only return, and update also logs an error. Registering
 * again with an existing key replaces the earlier listener.
 */
package com.brirevan.system.appswitchmanager;

import com.brirevan.component.api.system.AppSwitchListener;
import com.brirevan.component.api.system.bean.UpdateSwitchParam;
import com.brirevan.log.LogUtil;

import java.util.AbstractMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * app开关管理
 *
 */
public class AppSwitchManager {

    private static final String TAG = "AppSwitchManager";
    /**
     * Stays null until the first registration, which is why every other method checks it first.
     */
    private static ConcurrentHashMap<String, AppSwitchListener> listeners;

    public static synchronized void registerListener(String key, AppSwitchListener listener) {
        if (null == listeners) {
            listeners = new ConcurrentHashMap<>(2);
        }
        listeners.put(key, listener);
    }

    public static void unregisterListener(String serviceImPackageName) {
        if (listeners == null) {
            return;
        }
        listeners.remove(serviceImPackageName);
    }

    public static void clearListeners() {
        if (listeners == null) {
            return;
        }
        listeners.clear();
    }

    public static void updateSwitchListener(UpdateSwitchParam updateSwitchParam) {
        if (listeners == null) {
            LogUtil.e(TAG, "imListeners is null");
            return;
        }
        for (String key : ((AbstractMap<String, AppSwitchListener>) listeners).keySet()) {
            // The lookup can return null if another thread removes the key while the key set is
            // being iterated, hence the check below.
            AppSwitchListener listener = listeners.get(key);
            if (null == listener) {
                LogUtil.w(TAG, "listener is null,tag:" + key);
                continue;
            }
            listener.updateSwitchListener(updateSwitchParam);
        }
    }
}
