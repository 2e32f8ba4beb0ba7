/*
 * Keeps a local SQLite database of four tables: server endpoints with connection counters,
 * heartbeat detection state per network tag, package bindings, and account sessions. Callers share
 * one helper through getInstance. The Android framework calls onCreate when the database file does
 * not yet exist, and onUpgrade when the stored schema version is below DB_VERSION. Each callback
 * runs its statements inside one transaction, so a failure is logged and rolls back every table
 * change made by that callback.
 */
package com.brirevan.im.core.push.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.log.LogUtil;

public class ImDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed helper.
     */
    private static volatile ImDatabaseHelper instance;

    /**
     * Raising this value makes the framework run onUpgrade on existing databases, which discards
     * all stored rows.
     */
    private static final int DB_VERSION = 14;

    private static final String DB_NAME = "xtc_im.db";

    private static final String INTEGER_COLUMN_DEF = " INTEGER DEFAULT 0, ";

    private static final String LONG_COLUMN_DEF = " LONG DEFAULT 0, ";

    private static final String TEXT_COLUMN_DEF = " TEXT DEFAULT '', ";

    private static final String DROP_TABLE_PREFIX = "DROP TABLE IF EXISTS ";

    /**
     * SQLite gives the declared type LONG numeric affinity, so timestamps written as Java longs
     * are stored as integers.
     */
    private static final String CREATE_SEVER_CONFIG_TABLE = "CREATE TABLE sever_config( _id INTEGER PRIMARY KEY AUTOINCREMENT ,domain TEXT DEFAULT '', ip TEXT DEFAULT '', port INTEGER DEFAULT 0, type INTEGER DEFAULT 0, last_status INTEGER DEFAULT 0, connect_success_count INTEGER DEFAULT 0, connect_failed_count INTEGER DEFAULT 0, last_connect_time LONG DEFAULT 0, create_time LONG DEFAULT 0, update_time LONG DEFAULT 0)";

    private static final String CREATE_DETECT_INFO_TABLE = "CREATE TABLE detect_info( _id INTEGER PRIMARY KEY AUTOINCREMENT ,network_tag TEXT DEFAULT '', retry_count INTEGER DEFAULT 0, min_heart INTEGER DEFAULT 0, max_heart INTEGER DEFAULT 0, heart_step INTEGER DEFAULT 0, success_step INTEGER DEFAULT 0, stable_buf INTEGER DEFAULT 0, stable_keep_time INTEGER DEFAULT 0, fail_count_long INTEGER DEFAULT 0, fail_count_short INTEGER DEFAULT 0, fail_count_stable INTEGER DEFAULT 0, is_stable INTEGER DEFAULT 0, is_short_step INTEGER DEFAULT 0, cur_heart INTEGER DEFAULT 0, long_step_failed_count INTEGER DEFAULT 0, short_step_failed_count INTEGER DEFAULT 0, stable_failed_count INTEGER DEFAULT 0, expiry_date LONG DEFAULT 0, record_create_time LONG DEFAULT 0, update_time LONG DEFAULT 0)";

    private static final String CREATE_APP_BIND_TABLE = "CREATE TABLE app_bind( _id INTEGER PRIMARY KEY  AUTOINCREMENT ,pkg_name TEXT DEFAULT '', rid_tag INTEGER DEFAULT 0, create_time LONG DEFAULT 0, update_time LONG DEFAULT 0)";

    private static final String CREATE_ACCOUNT_SESSION_TABLE = "CREATE TABLE account_session( _id INTEGER PRIMARY KEY AUTOINCREMENT ,business_id TEXT DEFAULT '', business_token TEXT DEFAULT '', account_id LONG DEFAULT 0, account_token TEXT DEFAULT '', upline_state INTEGER DEFAULT 0, create_time LONG DEFAULT 0, update_time LONG DEFAULT 0)";

    private static final String DROP_SEVER_CONFIG_TABLE = DROP_TABLE_PREFIX + "sever_config";

    private static final String DROP_DETECT_INFO_TABLE = DROP_TABLE_PREFIX + "detect_info";

    private static final String DROP_APP_BIND_TABLE = DROP_TABLE_PREFIX + "app_bind";

    private static final String DROP_ACCOUNT_SESSION_TABLE = DROP_TABLE_PREFIX + "account_session";

    private static final String TAG = LogTag.tag("DBHelper");

    ImDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Only the first call's context is used to build the helper; later calls ignore their argument
     * and return the same object.
     */
    public static ImDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ImDatabaseHelper.class) {
                if (instance == null) {
                    instance = new ImDatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "create table,sql=" + CREATE_SEVER_CONFIG_TABLE);
        LogUtil.d(TAG, "create table,sql=" + CREATE_DETECT_INFO_TABLE);
        LogUtil.d(TAG, "create table,sql=" + CREATE_APP_BIND_TABLE);
        LogUtil.d(TAG, "create table,sql=" + CREATE_ACCOUNT_SESSION_TABLE);
        // The statements are logged before the transaction starts, so the SQL appears in the log
        // even when creation fails.
        db.beginTransaction();
        try {
            db.execSQL(CREATE_SEVER_CONFIG_TABLE);
            db.execSQL(CREATE_DETECT_INFO_TABLE);
            db.execSQL(CREATE_APP_BIND_TABLE);
            db.execSQL(CREATE_ACCOUNT_SESSION_TABLE);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            db.endTransaction();
        }
    }

    // On any version increase every table is dropped and recreated empty.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an increase takes effect; for example, going from 13 to 14 rebuilds all four
        // tables, while equal or lower versions leave them untouched.
        if (newVersion > oldVersion) {
            LogUtil.d(TAG, "update db table ");
            db.beginTransaction();
            try {
                // DROP TABLE IF EXISTS tolerates a table that an older schema never had, so each
                // drop and create pair leaves the table present either way.
                db.execSQL(DROP_SEVER_CONFIG_TABLE);
                db.execSQL(CREATE_SEVER_CONFIG_TABLE);
                db.execSQL(DROP_DETECT_INFO_TABLE);
                db.execSQL(CREATE_DETECT_INFO_TABLE);
                db.execSQL(DROP_APP_BIND_TABLE);
                db.execSQL(CREATE_APP_BIND_TABLE);
                db.execSQL(DROP_ACCOUNT_SESSION_TABLE);
                db.execSQL(CREATE_ACCOUNT_SESSION_TABLE);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            } finally {
                db.endTransaction();
            }
        }
    }
}
