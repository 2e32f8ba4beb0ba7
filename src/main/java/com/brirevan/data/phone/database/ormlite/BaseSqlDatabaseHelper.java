package com.brirevan.data.phone.database.ormlite;

import android.content.Context;

import com.brirevan.log.LogUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 数据库帮助类基类：子类登记表（registerTables/addTable）、库名、版本和密码，
 * createDatabase 打开数据库、建表，并登记到 {@link SqlDatabaseManager}，OrmLiteDao 按库名取用。
 */
public abstract class BaseSqlDatabaseHelper implements CommonDatabase {
    private static final String TAG = "BaseSqlDatabaseHelper";

    private final List<Class<?>> tables = new ArrayList<>();
    private OpenHelper openHelper;

    public abstract void registerTables();

    public abstract String getDbPassword();

    public abstract void onDatabaseCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onDatabaseUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                                           int oldVersion, int newVersion);

    public abstract void onDatabaseDowngrade(SQLiteDatabase database, int oldVersion, int newVersion);

    public abstract SQLiteDatabase.CursorFactory getCursorFactory();

    @Override
    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    protected void addTable(Class<?> table) {
        if (table != null && !tables.contains(table)) {
            tables.add(table);
        }
    }

    public void createDatabase(Context context) {
        createDatabase(context, SqlDatabaseManager.getInstance().isEncrypt());
    }

    /**
     * @param encrypt 是否加密数据库
     */
    public synchronized void createDatabase(Context context, boolean encrypt) {
        if (openHelper != null) {
            return;
        }
        tables.clear();
        registerTables();
        // OpenHelper opens a plain android.database.sqlite file, so the password is not applied.
        LogUtil.i(TAG, "createDatabase " + getDatabaseName() + " version:" + getDatabaseVersion()
                + " encrypt:" + encrypt);
        openHelper = new OpenHelper(context.getApplicationContext() == null ? context
                : context.getApplicationContext(), getDatabaseName(), getDatabaseVersion());
        openHelper.getWritableDatabase();
        SqlDatabaseManager.getInstance().register(this);
    }

    @Override
    public ConnectionSource getConnectionSource() {
        return openHelper == null ? null : openHelper.getConnectionSource();
    }

    /**
     * 清空本库中除 keepTables 以外的所有登记表
     */
    void clearTables(Collection<String> keepTables) {
        ConnectionSource connectionSource = getConnectionSource();
        if (connectionSource == null) {
            return;
        }
        for (Class<?> table : tables) {
            DatabaseTable annotation = table.getAnnotation(DatabaseTable.class);
            if (annotation != null && keepTables.contains(annotation.tableName())) {
                continue;
            }
            try {
                TableUtils.clearTable(connectionSource, table);
            } catch (Exception e) {
                LogUtil.e(TAG, "clear table " + table.getSimpleName(), e);
            }
        }
    }

    private void createTables(ConnectionSource connectionSource) {
        for (Class<?> table : tables) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, table);
            } catch (Exception e) {
                LogUtil.e(TAG, "create table " + table.getSimpleName(), e);
            }
        }
    }

    private class OpenHelper extends OrmLiteSqliteOpenHelper {

        OpenHelper(Context context, String databaseName, int databaseVersion) {
            super(context, databaseName, null, databaseVersion);
        }

        @Override
        public void onCreate(android.database.sqlite.SQLiteDatabase database, ConnectionSource connectionSource) {
            createTables(connectionSource);
            onDatabaseCreate(new SQLiteDatabase(database), connectionSource);
        }

        @Override
        public void onUpgrade(android.database.sqlite.SQLiteDatabase database, ConnectionSource connectionSource,
                              int oldVersion, int newVersion) {
            // Tables added in later versions are created; existing ones are left to the subclass.
            createTables(connectionSource);
            onDatabaseUpgrade(new SQLiteDatabase(database), connectionSource, oldVersion, newVersion);
        }

        @Override
        public void onDowngrade(android.database.sqlite.SQLiteDatabase database, int oldVersion, int newVersion) {
            onDatabaseDowngrade(new SQLiteDatabase(database), oldVersion, newVersion);
        }
    }
}
