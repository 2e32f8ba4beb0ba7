package com.brirevan.im.core.push.store.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.im.core.push.store.ImDatabaseHelper;
import com.brirevan.im.core.push.store.entity.DBAppBindEntity;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AppBindDao {

    private static final String TAG = LogTag.tag("AppBindDao");

    private static AppBindDao instance = null;

    private ImDatabaseHelper dbHelper;

    private AppBindDao(Context context) {
        this.dbHelper = ImDatabaseHelper.getInstance(context);
    }

    /**
     * The context is used only on the first call. Later calls return the same instance whatever
     * context they pass.
     */
    public static AppBindDao getInstance(Context context) {
        if (instance == null) {
            synchronized (AppBindDao.class) {
                instance = new AppBindDao(context);
            }
        }
        return instance;
    }

    /**
     * insert all objects
     *
     * @param entities not null
     */
    public void insertAll(@NonNull List<DBAppBindEntity> entities) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (DBAppBindEntity entity : entities) {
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
     * Returns -1 both for a null pkg_name and for a failed insert, so callers see the same value
     * that SQLiteDatabase.insert gives on failure.
     */
    private long insertEntity(DBAppBindEntity entity, SQLiteDatabase db) {
        // pkg_name is the key used by upsert, update and deleteByPkgName, so rows without it are
        // never written.
        if (null == entity.getPkgName()) {
            LogUtil.e(TAG, "the key pkg_name is null, can not insert entity: " + entity);
            return -1L;
        }

        ContentValues values = toContentValues(entity);
        if (values == null) {
            LogUtil.e(TAG, entity + " values is null, can not insert ,so return -1.");
            return -1L;
        }
        long result = db.insert("app_bind", null, values);
        if (result == -1) {
            LogUtil.e(TAG, "insert error,entity: " + entity.toString());
        }
        return result;
    }

    /**
     * insert only one object
     *
     * @param instance not null
     * @return insert result
     */
    public long insert(@NonNull DBAppBindEntity instance) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return insertEntity(instance, db);
    }

    /**
     * delete all objects in table
     */
    public void deleteAll() {
        dbHelper.getWritableDatabase().delete("app_bind", null, null);
    }

    /**
     * delete the object by its primary key(id)
     *
     * @param id of object to be deleted
     */
    public void deleteById(int id) {
        // The id is passed as a bound string argument rather than placed into the SQL text.
        dbHelper.getWritableDatabase().delete("app_bind", "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * delete the object by its package name
     */
    public void deleteByPkgName(String pkgName) {
        dbHelper.getWritableDatabase().delete("app_bind", "pkg_name=?", new String[]{pkgName});
    }

    /**
     * insert if not existed, update if has been existed
     *
     * @param entities to be merge to database
     */
    public void upsertAll(@NonNull List<DBAppBindEntity> entities) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (DBAppBindEntity entity : entities) {
                upsertEntity(entity, db);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            db.endTransaction();
        }
    }


    /**
     * insert if is not existed, update if is existed, and use the old data if the new data
     * is null.this method should be used in the scene of part update.
     * <p>
     * if table has more than one key, all of the key must be considered
     */
    private void upsertEntity(DBAppBindEntity entity, SQLiteDatabase db) {

        if (entity == null) {
            LogUtil.e(TAG, " entity input is null !!! ");
            return;
        }
        if (db == null) {
            LogUtil.e(TAG, " db input is null !!! ");
            return;
        }
        if (null == entity.getPkgName()) {
            LogUtil.e(TAG, "the key pkg_name is null, can not update or insert entity: " + entity);
            return;
        }

        Cursor cursor = null;
        try {
            cursor = db.query("app_bind", null, "pkg_name=?", new String[]{entity.getPkgName()}, null, null, null);
            if (cursor == null) {
                LogUtil.e(TAG, "cursor is null ,the table app_bind is error !!!");
                return;
            }
            if (cursor.getCount() > 0) {
                //find old entity ,and merge it
                DBAppBindEntity oldEntity = null;
                if (cursor.moveToFirst()) {
                    oldEntity = cursorToEntity(cursor);
                }
                //should merge new entity and old entity
                ContentValues values = buildMergedValues(entity, oldEntity);
                if (values == null) {
                    LogUtil.e(TAG, entity + " values is null, update failed.");
                    return;
                }
                db.update("app_bind", values, "pkg_name=?", new String[]{entity.getPkgName()});
            } else {
                insertEntity(entity, db);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * insert if is not existed, update if is existed
     *
     * @param entity to be merged to the database
     */
    public void upsert(@NonNull DBAppBindEntity entity) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            upsertEntity(entity, db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            db.endTransaction();
        }
    }


    /**
     * update if is existed, use the old data if the new data is null.
     * this method should be used in the scene of part update.
     * <p>
     * if table has more than one key, all of the key must be considered
     */
    public void update(@NonNull DBAppBindEntity entity) {

        if (null == entity.getPkgName()) {
            ExceptionUtils.e(TAG, "the key pkg_name is null, can not update entity: " + entity);
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = db.query("app_bind", null, "pkg_name=?", new String[]{entity.getPkgName()}, null, null, null);
            DBAppBindEntity oldEntity = null;
            if (cursor.moveToFirst()) {
                oldEntity = cursorToEntity(cursor);
            }
            //should merge new entity and old entity
            ContentValues values = buildMergedValues(entity, oldEntity);
            if (values == null) {
                LogUtil.e(TAG, entity + " values is null, update failed.");
                // Returning here still runs finally. endTransaction without
                // setTransactionSuccessful rolls the transaction back.
                return;
            }
            db.update("app_bind", values, "pkg_name=?", new String[]{entity.getPkgName()});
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
     * get all of the objects
     *
     * @return all of the objects
     */
    public List<DBAppBindEntity> queryAll() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<DBAppBindEntity> entitys = new ArrayList<DBAppBindEntity>();
        Cursor cursor = null;
        try {
            cursor = db.query("app_bind", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    entitys.add(cursorToEntity(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entitys;
    }


    /**
     * get the object by its primary key
     *
     * @param id primary key
     * @return object correspond to the primary key
     */
    public DBAppBindEntity queryById(int id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        DBAppBindEntity instanceResult = null;
        Cursor cursor = null;
        try {
            cursor = db.query("app_bind", null, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
            if (cursor.moveToFirst()) {
                instanceResult = cursorToEntity(cursor);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return instanceResult;
    }


    /**
     * @param instance input the entity maybe contain the key
     * @return the values to update or insert
     */
    private ContentValues toContentValues(DBAppBindEntity instance) {

        if (instance == null) {
            LogUtil.e(TAG, "The entity input is null ,so return null !!! ");
            return null;
        }
        ContentValues values = new ContentValues();
        // _id is left out when null so that SQLite can assign it on insert.
        if (null != instance.getId()) {
            values.put("_id", instance.getId());
        }
        values.put("pkg_name", instance.getPkgName());
        values.put("rid_tag", instance.getRidTag());
        values.put("create_time", instance.getCreateTime());
        values.put("update_time", instance.getUpdateTime());

        return values;
    }

    /**
     * @return compare with the new entity and old entity, then generate the new values to update or insert
     */
    private ContentValues buildMergedValues(DBAppBindEntity newEntity, DBAppBindEntity oldEntity) {
        if (newEntity == null) {
            LogUtil.e(TAG, "The entity input is null ,so return null.");
            return null;
        }
        if (oldEntity == null) {
            LogUtil.w(TAG, "The oldEntity input is null ,so return all newEntity values.");
            return toContentValues(newEntity);
        }

        ContentValues values = new ContentValues();
        //可以用于更新，不可以用于插入
        if (null != newEntity.getId()) {
            values.put("_id", newEntity.getId());
        }

        //the key column should not be null !
        if (null != newEntity.getPkgName()) {
            values.put("pkg_name", newEntity.getPkgName());
        } else {
            values.put("pkg_name", oldEntity.getPkgName());
        }

        if (null != newEntity.getRidTag()) {
            values.put("rid_tag", newEntity.getRidTag());
        } else {
            values.put("rid_tag", oldEntity.getRidTag());
        }

        //can not modify create time
        values.put("create_time", oldEntity.getCreateTime());

        if (null != newEntity.getUpdateTime()) {
            values.put("update_time", newEntity.getUpdateTime());
        } else {
            values.put("update_time", oldEntity.getUpdateTime());
        }

        return values;
    }

    /**
     * @param cursor to be transferred
     * @return entity transferred by cursor
     */
    private DBAppBindEntity cursorToEntity(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        String pkgName = cursor.getString(cursor.getColumnIndex("pkg_name"));
        int rtTag = cursor.getInt(cursor.getColumnIndex("rid_tag"));
        long createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
        long updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));

        DBAppBindEntity entity = new DBAppBindEntity();
        entity.setId(id);
        entity.setPkgName(pkgName);
        entity.setRidTag(rtTag);
        entity.setCreateTime(createTime);
        entity.setUpdateTime(updateTime);
        return entity;
    }
}
