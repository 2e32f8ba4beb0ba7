package com.brirevan.data.phone.database.dao;

import com.brirevan.log.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 数据库变化的发布者：OrmLiteDao 每次增删改后发布，监听者在发布的线程上收到。
 * <p>操作类型：1 插入，2 删除，3 更新，5 批量插入，6 批量删除/清空，7 批量更新。
 */
public class DaoObserver {
    private static final String TAG = "DaoObserver";

    private static final List<DaoListener> listeners = new CopyOnWriteArrayList<>();

    public static void regist(DaoListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unRegist(DaoListener listener) {
        listeners.remove(listener);
    }

    /**
     * @param tableName        变化的表名
     * @param daoOperationType 操作类型
     * @param key              事件标识，可为空
     * @param data             变化的数据
     */
    public static void publish(String tableName, int daoOperationType, String key, Object data) {
        LogUtil.d(TAG, "publish table:" + tableName + " type:" + daoOperationType + " key:" + key);
        for (DaoListener listener : listeners) {
            try {
                listener.onDataChanged(daoOperationType, tableName, data);
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
    }
}
