package com.brirevan.data.phone.database.ormlite;

import com.j256.ormlite.support.ConnectionSource;

/**
 * 应用的一个数据库：名字及其 ORMLite 连接。
 */
public interface CommonDatabase {

    String getDatabaseName();

    ConnectionSource getConnectionSource();
}
