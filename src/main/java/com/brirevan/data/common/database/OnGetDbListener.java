package com.brirevan.data.common.database;

/**
 * 数据库查询的结果回调
 */
public interface OnGetDbListener<T> {
    void onSuccess(T data);

    void onFail(Exception e);
}
