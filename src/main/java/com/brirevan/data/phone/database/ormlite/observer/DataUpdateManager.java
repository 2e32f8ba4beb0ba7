package com.brirevan.data.phone.database.ormlite.observer;

import com.brirevan.data.phone.database.dao.DaoListener;
import com.brirevan.data.phone.database.dao.DaoObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 数据缓存的更新监听管理：缓存经此注册到 DaoObserver，组件清理时一并注销。
 */
public class DataUpdateManager {
    private static volatile DataUpdateManager instance;

    private final List<DaoListener> listeners = new CopyOnWriteArrayList<>();

    public static DataUpdateManager getInstance() {
        if (instance == null) {
            synchronized (DataUpdateManager.class) {
                if (instance == null) {
                    instance = new DataUpdateManager();
                }
            }
        }
        return instance;
    }

    public void add(DaoListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            DaoObserver.regist(listener);
        }
    }

    public void removeAll() {
        for (DaoListener listener : listeners) {
            DaoObserver.unRegist(listener);
        }
        listeners.clear();
    }
}
