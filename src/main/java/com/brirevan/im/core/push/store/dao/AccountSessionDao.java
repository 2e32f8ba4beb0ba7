/*
 * Stores account sessions in the account_session SQLite table, with rows matched for writes by the
 * business_id column, through one shared instance that wraps the ImDatabaseHelper taken from the
 * first Context passed in. Inserts go through insertEntity, which flattens an entity with
 * toContentValues. Saves go through saveEntity, which reads the stored row with cursorToEntity,
 * merges it with buildUpdateValues and updates it, or inserts when no row matches. The public
 * batch and single writers wrap these helpers in a transaction, and the readers query the table
 * and turn each row back into an entity. Exceptions in the transactional writers and in the id
 * lookups are logged rather than rethrown.
 */
package com.brirevan.im.core.push.store.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.im.core.push.store.ImDatabaseHelper;
import com.brirevan.im.core.push.store.entity.DBAccountSessionEntity;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 账号的会话Dao
 */
public class AccountSessionDao {
    private static final String TAG = LogTag.tag("AccountSessionDao");

    /**
     * Created lazily by getInstance; once it is set, later calls ignore their Context argument.
     */
    private static AccountSessionDao instance;
    /**
     * Supplies the readable or writable database that every public method here works on.
     */
    private ImDatabaseHelper sessionHelper;

    private AccountSessionDao(Context context) {
        sessionHelper = ImDatabaseHelper.getInstance(context);
    }

    /**
     * The first null test skips the lock once the instance exists, and the second test inside the
     * lock keeps two racing first callers from each building one.
     */
    public static AccountSessionDao getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountSessionDao.class) {
                if (instance == null) {
                    instance = new AccountSessionDao(context);
                }
            }
        }

        return instance;
    }

    /**
     * Inserts all entities inside one transaction. An entity rejected by insertEntity only yields
     * -1, and the loop goes on. An exception skips setTransactionSuccessful, so endTransaction
     * rolls back every row inserted in this batch; the exception is logged, not rethrown.
     */
    public void insertAll(@NonNull List<DBAccountSessionEntity> entities) {
        SQLiteDatabase db = sessionHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (DBAccountSessionEntity entity : entities) {
                insertEntity(entity, db);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 插入数据
     *
     * @param entity 实体类对象
     * @param db     数据库对象
     */
    private long insertEntity(DBAccountSessionEntity entity, SQLiteDatabase db) {
        // Returns -1 without touching the table when businessId is null or no values could be
        // built; otherwise it returns the row id from SQLiteDatabase.insert, which is itself -1
        // when the insert fails. The caller passes in db, so this runs inside whatever transaction
        // the caller has open.
        if (entity.getBusinessId() == null) {
            ExceptionUtils.e(TAG, " the key businessId is null, update failed,entity: " + entity);
            return -1L;
        }
        ContentValues values = toContentValues(entity);
        if (values == null) {
            LogUtil.e(TAG, "values is null, insert failed.");
            return -1L;
        }
        long insert = db.insert("account_session", null, values);
        if (insert == -1L) {
            LogUtil.e(TAG, "insert error, entity: " + entity);
        }
        return insert;
    }

    /**
     * Single insert with no transaction of its own; a -1 result is the only sign of failure.
     */
    public long insert(@NonNull DBAccountSessionEntity entity) {
        SQLiteDatabase db = sessionHelper.getWritableDatabase();
        return insertEntity(entity, db);
    }

    /**
     * A null where clause makes SQLite delete every row of the table.
     */
    public void deleteAll() {
        SQLiteDatabase db = sessionHelper.getWritableDatabase();
        String whereClause = null;
        String[] whereArgs = null;
        db.delete("account_session", whereClause, whereArgs);
    }

    /**
     * Deletes the rows whose business_id equals the argument; when no row matches, nothing is
     * deleted.
     */
    public void deleteByBusinessId(String businessId) {
        SQLiteDatabase db = sessionHelper.getWritableDatabase();
        String whereClause = "business_id=?";
        String[] whereArgs = new String[]{businessId};
        db.delete("account_session", whereClause, whereArgs);
    }

    /**
     * Upserts each entity in one transaction. saveEntity catches and logs its own exceptions, so a
     * failing entity does not stop the loop, and the other entities are still committed.
     */
    public void saveAll(@NonNull List<DBAccountSessionEntity> entities) {
        SQLiteDatabase db = sessionHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (DBAccountSessionEntity entity : entities) {
                saveEntity(entity, db);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 保存数据实体
     *
     * @param entity 实体类对象
     * @param db     数据库对象
     */
    private void saveEntity(DBAccountSessionEntity entity, SQLiteDatabase db) {
        // Null entity, db or businessId ends the call with only a log entry, so nothing is
        // written.
        if (entity == null) {
            LogUtil.e(TAG, " entity input is null !!! ");
            return;
        }
        if (db == null) {
            LogUtil.e(TAG, " db input is null !!! ");
            return;
        }
        if (entity.getBusinessId() == null) {
            ExceptionUtils.e(TAG, " the key businessId is null, update failed,entity: " + entity);
            return;
        }

        Cursor cursor = null;
        DBAccountSessionEntity oldEntity = null;
        ContentValues values = null;
        try {
            String table = "account_session";
            String selection = "business_id=?";
            String[] selectionArgs = new String[]{entity.getBusinessId()};
            // Reads the stored row for this business_id so that the update can keep the columns
            // the new entity leaves null.
            cursor = db.query(table, null, selection, selectionArgs, null, null, null);
            if (cursor == null) {
                LogUtil.e(TAG, "cursor is null ,the table account_session is error !!!");
                return;
            }

            // A row exists, so it is merged and updated. Example: the stored row has account_token
            // "a" and upline_state 1, and the new entity sets only businessId and upline_state 0;
            // the update writes account_token "a" back and sets upline_state to 0.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    oldEntity = cursorToEntity(cursor);
                }
                values = buildUpdateValues(entity, oldEntity);
                if (values == null) {
                    LogUtil.e(TAG, " values is null, update failed.");
                    return;
                }
                String whereClause = "business_id=?";
                String[] whereArgs = new String[]{entity.getBusinessId()};
                db.update("account_session", values, whereClause, whereArgs);
            } else {
                // No row has this business_id yet, so the whole entity is inserted instead.
                insertEntity(entity, db);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            // Runs on every path, including the early returns inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Exceptions caught inside saveEntity never reach this catch, so the transaction is still
     * marked successful after them.
     */
    public void save(@NonNull DBAccountSessionEntity entity) {
        SQLiteDatabase db = sessionHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            saveEntity(entity, db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Merge-updates the row with this business_id but, unlike save, never inserts. When no row
     * matches, oldEntity stays null and all values of the new entity are used, but the update then
     * changes zero rows.
     */
    public void update(@NonNull DBAccountSessionEntity entity) {
        if (entity.getBusinessId() == null) {
            LogUtil.e(TAG, " the key businessId is null, update failed.");
            return;
        }
        SQLiteDatabase db = sessionHelper.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        DBAccountSessionEntity oldEntity = null;
        ContentValues values = null;
        try {
            String table = "account_session";
            String selection = "business_id=?";
            String[] selectionArgs = new String[]{entity.getBusinessId()};
            cursor = db.query(table, null, selection, selectionArgs, null, null, null);

            if (cursor.moveToFirst()) {
                oldEntity = cursorToEntity(cursor);
            }
            // Returning here leaves the try without setTransactionSuccessful, so the finally block
            // ends the transaction as a rollback.
            values = buildUpdateValues(entity, oldEntity);
            if (values == null) {
                LogUtil.e(TAG, "values is null, update failed.");
                return;
            }
            String whereClause = "business_id=?";
            String[] whereArgs = new String[]{entity.getBusinessId()};
            db.update("account_session", values, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            db.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Loads every row with no filter and no ordering requested; an empty table gives an empty
     * list, never null.
     */
    public List<DBAccountSessionEntity> getAll() {
        SQLiteDatabase db = sessionHelper.getReadableDatabase();
        List<DBAccountSessionEntity> result = new ArrayList<>();
        Cursor cursor = null;
        String table = "account_session";
        String[] columns = null;
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;

        cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        // moveToFirst is false on an empty result, which skips the do-while so that no row is read
        // that isn't there.
        if (cursor.moveToFirst()) {
            DBAccountSessionEntity entity;
            do {
                entity = cursorToEntity(cursor);
                result.add(entity);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Looks up by the _id column, with the int passed as a string bind argument; returns null when
     * no row matches or the query throws.
     */
    public DBAccountSessionEntity getById(int id) {
        SQLiteDatabase db = sessionHelper.getReadableDatabase();
        Cursor cursor = null;
        String table = "account_session";
        String[] columns = null;
        String selection = "_id=?";
        String[] selectionArgs = new String[]{String.valueOf(id)};
        String groupBy = null;
        String having = null;
        String orderBy = null;

        DBAccountSessionEntity entity = null;
        try {
            cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            if (cursor.moveToFirst()) {
                entity = cursorToEntity(cursor);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return entity;
    }

    /**
     * Same lookup as getById but on business_id; returns the first matching row, or null.
     */
    public DBAccountSessionEntity getByBusinessId(@NonNull String businessId) {
        SQLiteDatabase db = sessionHelper.getReadableDatabase();
        Cursor cursor = null;
        String table = "account_session";
        String[] columns = null;
        String selection = "business_id=?";
        String[] selectionArgs = new String[]{businessId};
        String groupBy = null;
        String having = null;
        String orderBy = null;

        DBAccountSessionEntity entity = null;
        try {
            cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            if (cursor.moveToFirst()) {
                entity = cursorToEntity(cursor);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entity;
    }

    /**
     * 对象转换成 ContentValues 对象
     *
     * @param entity 实体类对象
     * @return ContentValues
     */
    private ContentValues toContentValues(DBAccountSessionEntity entity) {
        // A null entity gives null, which both insertEntity and the callers of buildUpdateValues
        // treat as a failed write.
        if (entity == null) {
            LogUtil.e(TAG, "The entity input is null ,so return null !!! ");
            return null;
        }
        ContentValues values = new ContentValues();
        // _id is only put when set, so a new entity without an id sends no _id column at all. The
        // other columns are always written, nulls included.
        if (entity.getId() != null) {
            values.put("_id", entity.getId());
        }

        values.put("business_id", entity.getBusinessId());
        values.put("business_token", entity.getBusinessToken());
        values.put("account_id", entity.getAccountId());
        values.put("account_token", entity.getAccountToken());
        values.put("upline_state", entity.getUplineState());
        values.put("create_time", entity.getCreateTime());
        values.put("update_time", entity.getUpdateTime());

        return values;
    }

    /**
     * 根据oldEntity，构建newEntity对应的update数据
     *
     * @param newEntity 最新的数据实体
     * @param oldEntity 旧的数据实体
     * @return update数据
     */
    private ContentValues buildUpdateValues(DBAccountSessionEntity newEntity, DBAccountSessionEntity oldEntity) {
        // A null new entity gives null, which saveEntity and update log as a failed update.
        if (newEntity == null) {
            LogUtil.e(TAG, "The entity input is null ,so return null.");
            return null;
        }
        // Without a stored row there is nothing to merge, so every field of the new entity is used
        // as it is.
        if (oldEntity == null) {
            LogUtil.w(TAG, "The oldEntity input is null ,so return all newEntity values.");
            return toContentValues(newEntity);
        }

        // Field by field, a non-null value from newEntity wins and a null falls back to the stored
        // value, so a partial entity only changes the fields it sets.
        ContentValues values = new ContentValues();
        if (newEntity.getId() != null) {
            values.put("_id", newEntity.getId());
        }

        if (newEntity.getBusinessId() != null) {
            values.put("business_id", newEntity.getBusinessId());
        } else {
            values.put("business_id", oldEntity.getBusinessId());
        }

        if (newEntity.getBusinessToken() != null) {
            values.put("business_token", newEntity.getBusinessToken());
        } else {
            values.put("business_token", oldEntity.getBusinessToken());
        }

        if (newEntity.getAccountId() != null) {
            values.put("account_id", newEntity.getAccountId());
        } else {
            values.put("account_id", oldEntity.getAccountId());
        }

        if (newEntity.getAccountToken() != null) {
            values.put("account_token", newEntity.getAccountToken());
        } else {
            values.put("account_token", oldEntity.getAccountToken());
        }

        if (newEntity.getUplineState() != null) {
            values.put("upline_state", newEntity.getUplineState());
        } else {
            values.put("upline_state", oldEntity.getUplineState());
        }

        // create_time always keeps the stored value, so an update never changes when the session
        // was created.
        values.put("create_time", oldEntity.getCreateTime());

        if (newEntity.getUpdateTime() != null) {
            values.put("update_time", newEntity.getUpdateTime());
        } else {
            values.put("update_time", oldEntity.getUpdateTime());
        }

        return values;
    }

    /**
     * 将Cursor转成Entity
     *
     * @param cursor Cursor
     */
    private DBAccountSessionEntity cursorToEntity(Cursor cursor) {
        // Each column is found by name through getColumnIndex, so the order of columns in the
        // table does not matter. getInt and getLong return primitives that are boxed here, so the
        // numeric fields of a loaded entity are never null.
        Integer c_id = cursor.getInt(cursor.getColumnIndex("_id"));
        String c_business_id = cursor.getString(cursor.getColumnIndex("business_id"));
        String c_business_token = cursor.getString(cursor.getColumnIndex("business_token"));
        Long c_account_id = cursor.getLong(cursor.getColumnIndex("account_id"));
        String c_account_token = cursor.getString(cursor.getColumnIndex("account_token"));
        Integer c_upline_state = cursor.getInt(cursor.getColumnIndex("upline_state"));
        Long c_create_time = cursor.getLong(cursor.getColumnIndex("create_time"));
        Long c_update_time = cursor.getLong(cursor.getColumnIndex("update_time"));

        DBAccountSessionEntity accountSessionEntity = new DBAccountSessionEntity();

        accountSessionEntity.setId(c_id);
        accountSessionEntity.setBusinessId(c_business_id);
        accountSessionEntity.setBusinessToken(c_business_token);
        accountSessionEntity.setAccountId(c_account_id);
        accountSessionEntity.setAccountToken(c_account_token);
        accountSessionEntity.setUplineState(c_upline_state);
        accountSessionEntity.setCreateTime(c_create_time);
        accountSessionEntity.setUpdateTime(c_update_time);

        return accountSessionEntity;
    }
}
