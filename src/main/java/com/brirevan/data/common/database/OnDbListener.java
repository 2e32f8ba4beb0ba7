package com.brirevan.data.common.database;

/**
 * 数据库写操作的结果回调
 */
public interface OnDbListener {
    void onSuccess();

    void onFail(Exception e);
}
