/*
 * Describes the SQLCipher database that holds AppModuleSwitch rows: its name, version, single
 * registered table and password, handed to BaseSqlDatabaseHelper through its overrides. One shared
 * instance is created lazily through a holder class.
 */
package com.brirevan.common.moduleswitch.dao;

import com.j256.ormlite.support.ConnectionSource;
import com.brirevan.common.moduleswitch.bean.AppModuleSwitch;
import com.brirevan.data.phone.database.ormlite.BaseSqlDatabaseHelper;
import com.brirevan.data.phone.database.ormlite.util.EncryptDatabaseUtil;
import com.brirevan.log.LogUtil;

import net.sqlcipher.database.SQLiteDatabase;

public class ModuleSwitchDatabaseHelper extends BaseSqlDatabaseHelper {
    private static final String TAG = "ModuleSwitchDatabaseHelper";

    public final static String DATABASE_NAME = "module_switch.db";

    public static ModuleSwitchDatabaseHelper getInstance() {
        return SingleInstance.INSTANCE;
    }

    /**
     * The JVM initialises this holder only on the first getInstance call, which gives one lazily
     * built instance without explicit locking.
     */
    private static class SingleInstance {
        private static final ModuleSwitchDatabaseHelper INSTANCE = new ModuleSwitchDatabaseHelper();
    }


    @Override
    public void registerTables() {
        addTable(AppModuleSwitch.class);

    }

    @Override
    public String getDbPassword() {
        return EncryptDatabaseUtil.getPassword();
    }

    @Override
    public void onDatabaseCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        LogUtil.d(TAG, "database onCreate version:" + database.getVersion());
    }

    /**
     * Only logs the two versions; no table is altered here when the version rises.
     */
    @Override
    public void onDatabaseUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        LogUtil.d(TAG, "database onUpgrade\uff0coldVersion\uff1a" + oldVersion + "  newVersion\uff1a" + newVersion);
    }

    @Override
    public void onDatabaseDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        LogUtil.d(TAG, "database onDowngrade\uff0coldVersion\uff1a" + oldVersion + "  newVersion\uff1a" + newVersion);
    }

    @Override
    public SQLiteDatabase.CursorFactory getCursorFactory() {
        // Null leaves SQLCipher to use its default cursor factory.
        return null;
    }

    @Override
    public String getDatabaseName() {
        return DATABASE_NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return 2;
    }
}
