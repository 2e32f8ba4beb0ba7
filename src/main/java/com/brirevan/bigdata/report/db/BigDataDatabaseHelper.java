package com.brirevan.bigdata.report.db;

import com.j256.ormlite.support.ConnectionSource;
import com.brirevan.bigdata.common.constants.Constants;
import com.brirevan.data.phone.database.ormlite.BaseSqlDatabaseHelper;
import com.brirevan.data.phone.database.ormlite.util.EncryptDatabaseUtil;
import com.brirevan.log.LogUtil;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Helper for XtcBehavior.db, which holds the behavior_record table.
 */
public class BigDataDatabaseHelper extends BaseSqlDatabaseHelper {
    private static final String TAG = "BigDataDatabaseHelper";

    public static BigDataDatabaseHelper getInstance() {
        return SingleInstance.INSTANCE;
    }

    private static class SingleInstance {
        private static final BigDataDatabaseHelper INSTANCE = new BigDataDatabaseHelper();
    }

    @Override
    public void registerTables() {
        addTable(DbRecord.class);
    }

    @Override
    public String getDbPassword() {
        return EncryptDatabaseUtil.getPassword();
    }

    @Override
    public void onDatabaseCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        LogUtil.d(TAG, "database onCreate version:" + database.getVersion());
    }

    @Override
    public void onDatabaseUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        LogUtil.d(TAG, "database onUpgrade, oldVersion:" + oldVersion + " newVersion:" + newVersion);
    }

    @Override
    public void onDatabaseDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        LogUtil.d(TAG, "database onDowngrade, oldVersion:" + oldVersion + " newVersion:" + newVersion);
    }

    @Override
    public SQLiteDatabase.CursorFactory getCursorFactory() {
        return null;
    }

    @Override
    public String getDatabaseName() {
        return Constants.DB_NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return 1;
    }
}
