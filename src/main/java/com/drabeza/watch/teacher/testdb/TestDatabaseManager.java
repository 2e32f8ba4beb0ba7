/*
 * initTestDb only writes an info log containing false; it creates or opens no database and ignores
 * the context.
 */
package com.drabeza.watch.teacher.testdb;

import android.content.Context;

import com.brirevan.log.LogUtil;

/**
 * 内部测试的数据库
 */
public class TestDatabaseManager {
    private static final String TAG = "TestDatabaseManager";

    /**
     * 内部测试
     */
    public static void initTestDb(Context context) {
        LogUtil.i(TAG, "initTestDb: false");
    }


}
