/*
 * Describes the main encrypted ORMLite database to BaseSqlDatabaseHelper: its file name, its
 * schema version (4), its password from EncryptDatabaseUtil and the entity classes it holds. One
 * instance exists, created lazily through a holder class. The create, upgrade and downgrade
 * callbacks only log, so raising the version produces just a log line from this class.
 */
package com.drabeza.watch.teacher.database;

import com.brirevan.common.sensitivewords.dao.DbSensitiveWords;
import com.brirevan.component.api.system.bean.DbSwitchBean;
import com.brirevan.component.api.system.bean.DbSwitchConfigBean;
import com.j256.ormlite.support.ConnectionSource;
import com.brirevan.component.api.account.bean.CountryOrRegion;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.AppConfig;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.DomainEntity;
import com.brirevan.component.api.appsetting.bean.bean.log.LogStrategy;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.component.api.h5.bean.DbH5Site;
import com.brirevan.component.api.official.bean.PushNotice;
import com.brirevan.data.phone.database.ormlite.BaseSqlDatabaseHelper;
import com.brirevan.data.phone.database.ormlite.util.EncryptDatabaseUtil;
import com.brirevan.log.LogUtil;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 文件描述：main db
 */
public class MainModuleDatabaseHelper extends BaseSqlDatabaseHelper {

    /**
     * This is the database file name, not a table name. It is the same string as
     * DatabaseInitializer.DB_NAME, so that class's existence check looks at this file.
     */
    public static final String TABLE_NAME = "encrypted_teacher_main.db";

    private static final String TAG = "MainModuleDatabaseHelper";

    /**
     * The JVM initializes SingletonHolder on first access, so the helper is built once, lazily,
     * without explicit locking.
     */
    public static MainModuleDatabaseHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Each entity class the database should hold is passed to addTable. A new entity needs its own
     * line here.
     */
    @Override
    public void registerTables() {
        addTable(DbContact.class);
        addTable(AppConfig.class);
        addTable(DomainEntity.class);
        addTable(LogStrategy.class);
        // 帐号相关
        addTable(MobileAccount.class);
        addTable(CountryOrRegion.class);
        addTable(DbH5Site.class);
        // 推送相关
        addTable(PushNotice.class);
        // 手表开关
        addTable(DbSwitchBean.class);
        addTable(DbSwitchConfigBean.class);
        // 敏感词
        addTable(DbSensitiveWords.class);
    }

    @Override
    public String getDbPassword() {
        // SQLCipher cannot decrypt an existing file with a different key, so this password has to
        // stay stable across app updates.
        return EncryptDatabaseUtil.getPassword();
    }

    @Override
    public void onDatabaseCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        LogUtil.d(TAG, "database onCreate");
    }

    @Override
    public void onDatabaseUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                                     int oldVersion, int newVersion) {
        LogUtil.d(TAG, "database onUpgrade，oldVersion：" +  oldVersion + "  newVersion：" + newVersion);
    }

    @Override
    public void onDatabaseDowngrade(SQLiteDatabase database,
                                       int oldVersion, int newVersion) {
        LogUtil.d(TAG, "database onDowngrade，oldVersion：" +  oldVersion + "  newVersion：" + newVersion);
    }

    @Override
    public SQLiteDatabase.CursorFactory getCursorFactory() {
        // Returning null lets SQLCipher use its default cursor.
        return null;
    }

    @Override
    public String getDatabaseName() {
        return TABLE_NAME;
    }

    @Override
    public int getDatabaseVersion() {
        // Changing this number makes the base helper call onDatabaseUpgrade or onDatabaseDowngrade
        // with the old and new values.
        return 4;
    }


    private static class SingletonHolder {
        private static final MainModuleDatabaseHelper INSTANCE = new MainModuleDatabaseHelper();
    }
}
