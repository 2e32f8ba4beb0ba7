package com.brirevan.data.phone.database.ormlite.cache;

import com.brirevan.data.phone.database.dao.DaoListener;
import com.brirevan.data.phone.database.ormlite.observer.DataUpdateManager;

import java.util.List;

/**
 * 数据表缓存基类：表中 T 类型的数据有变化时调用 {@link #hasUpdatedData(Object)}，子类据此丢弃缓存。
 */
public abstract class BaseCache<T> {

    private final Class<T> clazz;

    private final DaoListener listener = new DaoListener() {
        @Override
        public void onDataChanged(Object data) {
            if (isCached(data)) {
                hasUpdatedData(data);
            }
        }
    };

    protected BaseCache(Class<T> clazz) {
        this.clazz = clazz;
        DataUpdateManager.getInstance().add(listener);
    }

    private boolean isCached(Object data) {
        if (data instanceof List) {
            for (Object item : (List) data) {
                if (clazz.isInstance(item)) {
                    return true;
                }
            }
            return false;
        }
        // A change published without data (a clear) may touch this table too.
        return data == null || clazz.isInstance(data);
    }

    protected abstract void hasUpdatedData(Object o);
}
