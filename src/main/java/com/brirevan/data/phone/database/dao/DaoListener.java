package com.brirevan.data.phone.database.dao;

/**
 * 数据库变化监听，注册到 {@link DaoObserver}。
 * <p>Each form hands on to the shorter one, so a listener overrides the form it needs.
 */
public abstract class DaoListener {

    /**
     * @param daoOperationType 数据库操作类型
     * @param tableName        变化的表名
     * @param data             变化的数据，批量操作时为 List
     */
    public void onDataChanged(int daoOperationType, String tableName, Object data) {
        onDataChanged(daoOperationType, data);
    }

    public void onDataChanged(int daoOperationType, Object data) {
        onDataChanged(data);
    }

    public void onDataChanged(Object data) {
    }
}
