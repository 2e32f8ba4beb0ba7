package com.brirevan.common.base;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 预先建好的界面缓存；账号退出等需要重建界面时清空
 */
public class ViewCacheManager {

    private static volatile ViewCacheManager instance;

    private final Map<String, View> views = new HashMap<>();

    private ViewCacheManager() {
    }

    public static ViewCacheManager getInstance() {
        if (instance == null) {
            synchronized (ViewCacheManager.class) {
                if (instance == null) {
                    instance = new ViewCacheManager();
                }
            }
        }
        return instance;
    }

    public synchronized void removeAll() {
        views.clear();
    }
}
