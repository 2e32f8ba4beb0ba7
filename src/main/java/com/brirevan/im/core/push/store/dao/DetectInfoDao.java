/*
 * Stores and reads heartbeat-detection records in the SQLite table "detect_info", one row per
 * network tag, through one shared instance that wraps ImDatabaseHelper. The public batch and
 * single-entity methods open the writable database, usually inside a transaction, and pass each
 * entity to private row helpers. Inserts convert an entity with toContentValues, while the update
 * paths read the stored row through cursorToEntity, combine it with the incoming entity in
 * mergeValues and write the result back matched by network_tag. updateIfChanged also consults
 * hasChanged and resets the detection progress before writing. The transactional and query methods
 * catch and log exceptions instead of throwing, so callers see failures only as -1, null or an
 * empty list.
 */
package com.brirevan.im.core.push.store.dao;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import androidx.annotation.NonNull;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.im.core.push.store.ImDatabaseHelper;
import com.brirevan.im.core.push.store.entity.DBDetectInfoEntity;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DetectInfoDao {

  private static final String TAG = LogTag.tag("DetectInfoDao");

    /**
     * Created lazily by getInstance and then reused for every later call in the process.
     */
    private static DetectInfoDao instance;

    /**
     * Shared helper that supplies both the readable and writable database handles used by every
     * method below.
     */
    private ImDatabaseHelper dbHelper;

    private DetectInfoDao(Context context) {
        this.dbHelper = ImDatabaseHelper.getInstance(context);
    }

    /**
     * Once instance has been set, later calls return it and ignore their context argument, so the
     * helper is built from the context of the first caller.
     */
    public static DetectInfoDao getInstance(Context context) {
        if (null == instance) {
            synchronized (DetectInfoDao.class) {
                instance = new DetectInfoDao(context);
            }
        }
        return instance;
    }


    /**
     * All inserts share one transaction: if any insert throws, setTransactionSuccessful is skipped
     * and endTransaction rolls back every row inserted so far. An insertEntity that returns -1
     * (null tag or failed insert) does not throw, so the remaining rows still commit.
     */
    public void insertAll(@NonNull List<DBDetectInfoEntity> entities) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (DBDetectInfoEntity entity : entities) {
                insertEntity(entity, db);
            }
            // Reached only when the loop finished without throwing, which marks the transaction to
            // be committed.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG,e);
        } finally {
            // Commits when the transaction was marked successful and rolls back otherwise; it runs
            // on both paths so the transaction is always closed.
            db.endTransaction();
        }
    }


    /**
     * Returns the new row id, or -1 when the entity has no network tag or the insert fails. The
     * tag is required because every lookup and update path in this class finds rows by
     * network_tag.
     */
    private long insertEntity(DBDetectInfoEntity entity, SQLiteDatabase db) {
        if (entity.getNetworkTag() == null) {
            ExceptionUtils.e(TAG,entity + " , networkTag is null, so can not insert,entity: " + entity);
            return -1;
        }
        ContentValues values = toContentValues(entity);
        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so an insert
        // failure here never aborts an enclosing transaction.
        long id = db.insert("detect_info", null, values);
        if (id == -1) {
           LogUtil.e(TAG,"insert error.");
        }
        return id;
    }


    /**
     * No explicit transaction, so the single insert commits on its own; the caller receives the
     * row id or -1.
     */
    public long insert(@NonNull DBDetectInfoEntity entity) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return insertEntity(entity, db);
    }


    /**
     * A null where clause makes SQLite delete every row in detect_info.
     */
    public void deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("detect_info", null, null);
    }


    /**
     * Matches the primary-key column _id; the int is bound as a string argument rather than
     * concatenated into the clause.
     */
    public void deleteById(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = "_id=?";
        db.delete("detect_info", whereClause, new String[] {String.valueOf(id)});
    }


    /**
     * Same transaction handling as insertAll, but each entity is merged into the existing row with
     * its network tag, or inserted when no such row exists.
     */
    public void upsertAll(@NonNull List<DBDetectInfoEntity> entities) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (DBDetectInfoEntity upsertEntity : entities) {
                upsertEntity(upsertEntity, db);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG,e);
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Same transaction handling as upsertAll, but an existing row is rewritten only when its
     * heartbeat settings differ from the incoming ones.
     */
    public void updateAllIfChanged(@NonNull List<DBDetectInfoEntity> entities) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (DBDetectInfoEntity upsertEntity : entities) {
                updateIfChanged(upsertEntity, db);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG,e);
        } finally {
            db.endTransaction();
        }
    }

    private void updateIfChanged(DBDetectInfoEntity entity, SQLiteDatabase db) {
        LogUtil.d(TAG, "DBDetectInfoEntity: " + entity.toString());
        if (entity == null) {
            LogUtil.e(TAG, " entity input is null !!! ");
            return;
        }
        if (db == null) {
            LogUtil.e(TAG, " db input is null !!! ");
            return;
        }

        // The network tag is the lookup key for the query and the update below, so an entity
        // without one is skipped.
        if (entity.getNetworkTag() == null) {
            LogUtil.e(TAG, entity + " , networkTag is null, so can not insert or update.");
            return;
        }
        Cursor cursor = null;
        try {

            String selection = "network_tag=?";
            String[] selectionArgs = { entity.getNetworkTag() };
            // Null columns selects every column, which cursorToEntity needs because it reads each
            // field by name.
            cursor = db.query("detect_info", null, selection,
                    selectionArgs, null, null, null);

        if (cursor == null) {
            LogUtil.e(TAG, "cursor is null ,the table detect_info is error !!!");
            return;
        }

        DBDetectInfoEntity oldEntity = null;
        // When several rows share a tag, only the first is compared, while the update below
        // matches all rows with that tag.
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                oldEntity = cursorToEntity(cursor);
            }
            if (oldEntity == null) {
                LogUtil.e(TAG, "old entity is null.");
                return;
            }
            LogUtil.d(TAG, "is exist, so update oldEntity: " + oldEntity);
            LogUtil.d(TAG, "is exist, so update  newEntity: " + entity);
                // The arguments arrive swapped relative to the parameter names of hasChanged, but
                // each check is an equality test, so the order does not affect the result.
                if (hasChanged(oldEntity, entity)){
                    // Heartbeat settings changed: reset the detection progress before storing them
                    entity.setExpiryDate(0L);
                    entity.setShortStepFailedCount(0);
                    entity.setLongStepFailedCount(0);
                    entity.setStableFailedCount(0);
                    entity.setIsShortStep(0);
                    entity.setIsStable(0);
                    // The reset fields are now non-null, so they override the stored progress;
                    // fields left null in the incoming entity fall back to the stored row.
                    // Example: incoming minHeart 40 and retryCount null with stored retryCount 3
                    // writes min_heart 40, retry_count 3 and is_stable 0.
                    ContentValues values = mergeValues(entity, oldEntity);
                    if (values == null) {
                        LogUtil.e(TAG, entity + " values is null, update failed.");
                        return;
                    }
                    String whereClause = "network_tag=?";
                    String[] whereArgs = {entity.getNetworkTag()};

                    // Matched by network_tag rather than _id, so the row is found even when the
                    // incoming entity carries no id.
                    db.update("detect_info", values, whereClause, whereArgs);
                }else {
                    // With identical settings the row is left untouched, so any progress values
                    // carried by the incoming entity are discarded.
                    LogUtil.d(TAG, "every thing is same , do not update it.");
                }
        } else {
            LogUtil.d(TAG, "not exist, so insert entity: " + entity.toString());
            // A new tag is inserted exactly as given, without the progress reset applied on the
            // update path.
            insertEntity(entity, db);
        }

        } catch (Exception e) {
            LogUtil.e(TAG,e);
        } finally {
            // Runs on every exit, including the early returns inside the try, so the cursor never
            // stays open.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reports a change when any of minHeart, maxHeart, heartStep, successStep or stableKeepTime
     * differs; retryCount, stableBuf, curHeart and all progress fields are ignored. Example:
     * stored minHeart 30 and incoming 40 returns true at the first check. The TargetApi annotation
     * covers Integer.compare, which Android added in API level 19.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean hasChanged(DBDetectInfoEntity entity, DBDetectInfoEntity oldEntity) {

        if (Integer.compare(entity.getMinHeart(), oldEntity.getMinHeart()) != 0) {
            return true;
        }

        if (Integer.compare(entity.getMaxHeart(), oldEntity.getMaxHeart()) != 0) {
            return true;
        }

        if (Integer.compare(entity.getHeartStep(), oldEntity.getHeartStep()) != 0) {
            return true;
        }

        if (Integer.compare(entity.getSuccessStep(), oldEntity.getSuccessStep()) != 0) {
            return true;
        }

        if (Integer.compare(entity.getStableKeepTime(), oldEntity.getStableKeepTime()) != 0) {
            return true;
        }

     return false;
    }

    /**
     * Unlike updateIfChanged, an existing row is always rewritten with the merged values and no
     * progress fields are reset. If the row count is positive but moveToFirst fails, oldEntity
     * stays null and mergeValues returns all of the incoming entity's values.
     */
    private void upsertEntity(DBDetectInfoEntity entity, SQLiteDatabase db) {
        LogUtil.d(TAG, "DBDetectInfoEntity: " + entity.toString());
        if (entity == null) {
            LogUtil.e(TAG, " entity input is null !!! ");
            return;
        }
        if (db == null) {
            LogUtil.e(TAG, " db input is null !!! ");
            return;
        }

        if (entity.getNetworkTag() == null) {
            // Rejected entities are reported through ExceptionUtils here, while updateIfChanged
            // only logs them.
            ExceptionUtils.e(TAG,entity + " , networkTag is null, so can not insert or update,entity: " + entity);
            return;
        }
        Cursor cursor = null;
        try {

            String selection = "network_tag=?";
            String[] selectionArgs = { entity.getNetworkTag() };
            cursor = db.query("detect_info", null, selection,
                    selectionArgs, null, null, null);

        if (cursor == null) {
            LogUtil.e(TAG, "cursor is null ,the table detect_info is error !!!");
            return;
        }

        DBDetectInfoEntity oldEntity = null;
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                oldEntity = cursorToEntity(cursor);
            }

            // Non-null incoming fields win; null ones keep the stored value, so a caller can
            // update a few columns by leaving the rest null.
            ContentValues values = mergeValues(entity, oldEntity);
            if (values == null) {
                LogUtil.e(TAG, entity + " values is null, update failed.");
                return;
            }
            if (oldEntity != null) {
                LogUtil.d(TAG, "is exist, so update oldEntity: " + oldEntity.toString());
            }
            LogUtil.d(TAG, "is exist, so update  newEntity: " + entity.toString());
            String whereClause = "network_tag=?";
            String[] whereArgs = { entity.getNetworkTag() };

            db.update("detect_info", values, whereClause, whereArgs);
        } else {
            LogUtil.d(TAG, "not exist, so insert entity: " + entity.toString());
            insertEntity(entity, db);
        }

        } catch (Exception e) {
            LogUtil.e(TAG,e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Wraps a single upsertEntity in its own transaction so the lookup and the write happen
     * together.
     */
    public void upsert(@NonNull DBDetectInfoEntity entity) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            upsertEntity(entity, db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG,e);
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Performs no null-tag check and no insert fallback. When no row has the tag, oldEntity stays
     * null, mergeValues returns the entity's full values, and the update matches zero rows, so
     * nothing is written.
     */
    public void updateExisting(@NonNull DBDetectInfoEntity entity) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            String selection = "network_tag=?";
            String[] selectionArgs = { entity.getNetworkTag() };
            cursor = db.query("detect_info", null, selection,
                    selectionArgs, null, null, null);

            DBDetectInfoEntity oldEntity = null;
            if (cursor.moveToFirst()) {
                oldEntity = cursorToEntity(cursor);
            }
            ContentValues values = mergeValues(entity, oldEntity);
            String whereClause = "network_tag=?";
            String[] whereArgs = { entity.getNetworkTag() };
            db.update("detect_info", values, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG,e);
        } finally {
            // The transaction is ended before the cursor is closed; both happen whether or not the
            // update succeeded.
            db.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns every row in the order the query yields them. With no rows the list is empty, and if
     * an exception occurs mid-loop the entities already read are still returned.
     */
    public List<DBDetectInfoEntity> queryAll() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<DBDetectInfoEntity> entities = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query("detect_info", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    DBDetectInfoEntity entity = cursorToEntity(cursor);
                    entities.add(entity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e(TAG,e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entities;
    }


    /**
     * Returns the row whose primary key equals id, or null when there is none or the query throws.
     */
    public DBDetectInfoEntity queryById(int id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        DBDetectInfoEntity entity = null;
        try {
            String selection = "_id=?";
            String[] selectionArgs = { String.valueOf(id) };
            cursor = db.query("detect_info", null, selection,
                    selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                entity = cursorToEntity(cursor);
            }
        } catch (Exception e) {
            LogUtil.e(TAG,e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entity;
    }


    /**
     * Returns the first row with this tag, or null when none exists or the query throws.
     */
    public DBDetectInfoEntity queryByNetworkTag(@NonNull String networkTag) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        DBDetectInfoEntity entity = null;
        try {
            String selection = "network_tag=?";
            String[] selectionArgs = { networkTag };
            cursor = db.query("detect_info", null, selection,
                    selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                entity = cursorToEntity(cursor);
            }
        } catch (Exception e) {
            LogUtil.e(TAG,e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entity;
    }

    /**
     * Builds update values field by field: each non-null field of the incoming entity wins,
     * otherwise the stored value is kept. Example: incoming minHeart 60 and maxHeart null over
     * stored 30 and 300 gives min_heart 60 and max_heart 300. Returns null only for a null
     * incoming entity and the full incoming values when there is no stored row.
     */
    private ContentValues mergeValues(DBDetectInfoEntity entity, DBDetectInfoEntity oldEntity) {
        if (entity == null) {
            LogUtil.e(TAG, "The entity input is null ,so return null.");
            return null;
        }
        if (oldEntity == null) {
            LogUtil.w(TAG, "The oldEntity input is null ,so return all newEntity values.");
            return toContentValues(entity);
        }
        ContentValues values = new ContentValues();

        // _id is written only when the caller supplied one, so an update without an id leaves the
        // primary key alone.
        if (entity.getId() != null) {
            LogUtil.d(TAG, "new id: " + entity.getId() + " old id: " + oldEntity.getId());
            values.put("_id", entity.getId());
        }

          if (entity.getNetworkTag() != null) {
            values.put("network_tag", entity.getNetworkTag());
        } else {
            values.put("network_tag",
                    oldEntity.getNetworkTag());
        }

          if (entity.getRetryCount() != null) {
            values.put("retry_count", entity.getRetryCount());
        } else {
            values.put("retry_count",
                    oldEntity.getRetryCount());
        }


        if (entity.getMinHeart() != null) {
            values.put("min_heart", entity.getMinHeart());
        } else {
            values.put("min_heart",
                    oldEntity.getMinHeart());
        }


          if (entity.getMaxHeart() != null) {
            values.put("max_heart", entity.getMaxHeart());
        } else {
            values.put("max_heart",
                    oldEntity.getMaxHeart());
        }


          if (entity.getHeartStep() != null) {
            values.put("heart_step", entity.getHeartStep());
        } else {
            values.put("heart_step",
                    oldEntity.getHeartStep());
        }


          if (entity.getSuccessStep() != null) {
            values.put("success_step", entity.getSuccessStep());
        } else {
            values.put("success_step",
                    oldEntity.getSuccessStep());
        }


          if (entity.getStableBuf() != null) {
            values.put("stable_buf", entity.getStableBuf());
        } else {
            values.put("stable_buf",
                    oldEntity.getStableBuf());
        }

          if (entity.getStableKeepTime() != null) {
            values.put("stable_keep_time", entity.getStableKeepTime());
        } else {
            values.put("stable_keep_time",
                    oldEntity.getStableKeepTime());
        }


          if (entity.getFailCountLong() != null) {
            values.put("fail_count_long", entity.getFailCountLong());
        } else {
            values.put("fail_count_long",
                    oldEntity.getFailCountLong());
        }


          if (entity.getFailCountShort() != null) {
            values.put("fail_count_short", entity.getFailCountShort());
        } else {
            values.put("fail_count_short",
                    oldEntity.getFailCountShort());
        }


          if (entity.getFailCountStable() != null) {
            values.put("fail_count_stable", entity.getFailCountStable());
        } else {
            values.put("fail_count_stable",
                    oldEntity.getFailCountStable());
        }


          if (entity.getIsShortStep() != null) {
            values.put("is_short_step", entity.getIsShortStep());
        } else {
            values.put("is_short_step",
                    oldEntity.getIsShortStep());
        }


          if (entity.getIsStable() != null) {
            values.put("is_stable", entity.getIsStable());
        } else {
            values.put("is_stable",
                    oldEntity.getIsStable());
        }


          if (entity.getCurHeart() != null) {
            values.put("cur_heart", entity.getCurHeart());
        } else {
            values.put("cur_heart",
                    oldEntity.getCurHeart());
        }


          if (entity.getLongStepFailedCount() != null) {
            values.put("long_step_failed_count", entity.getLongStepFailedCount());
        } else {
            values.put("long_step_failed_count",
                    oldEntity.getLongStepFailedCount());
        }


          if (entity.getShortStepFailedCount() != null) {
            values.put("short_step_failed_count", entity.getShortStepFailedCount());
        } else {
            values.put("short_step_failed_count",
                    oldEntity.getShortStepFailedCount());
        }


          if (entity.getStableFailedCount() != null) {
            values.put("stable_failed_count", entity.getStableFailedCount());
        } else {
            values.put("stable_failed_count",
                    oldEntity.getStableFailedCount());
        }


          if (entity.getExpiryDate() != null) {
            values.put("expiry_date", entity.getExpiryDate());
        } else {
            values.put("expiry_date",
                    oldEntity.getExpiryDate());
        }


        // Creation time always comes from the stored row, so merging never changes when a record
        // was first created.
        values.put("record_create_time", oldEntity.getCreateTime());

        if (entity.getUpdateTime() != null) {
            values.put("update_time", entity.getUpdateTime());
        } else {
            values.put("update_time", oldEntity.getUpdateTime());
        }

        return values;
    }

    /**
     * Copies every column straight from the entity, including null fields, so an insert stores
     * NULL wherever the entity has no value.
     */
    private ContentValues toContentValues(DBDetectInfoEntity entity) {

        if (entity == null) {
            LogUtil.e(TAG, "The entity input is null ,so return null !!! ");
            return null;
        }

        ContentValues values = new ContentValues();

        // A null id leaves _id out of the values, so the insert does not set that column itself.
        if (entity.getId() != null) {
            LogUtil.d(TAG, " id: " + entity.getId());
            values.put("_id", entity.getId());
        }

        values.put("network_tag", entity.getNetworkTag());

        values.put("retry_count", entity.getRetryCount());

        values.put("min_heart", entity.getMinHeart());

        values.put("max_heart", entity.getMaxHeart());

        values.put("heart_step", entity.getHeartStep());

        values.put("success_step", entity.getSuccessStep());

        values.put("stable_buf", entity.getStableBuf());

        values.put("stable_keep_time", entity.getStableKeepTime());

        values.put("fail_count_long", entity.getFailCountLong());

        values.put("fail_count_short", entity.getFailCountShort());

        values.put("fail_count_stable", entity.getFailCountStable());

        values.put("is_short_step", entity.getIsShortStep());

        values.put("is_stable", entity.getIsStable());

        values.put("cur_heart", entity.getCurHeart());

        values.put("long_step_failed_count", entity.getLongStepFailedCount());

        values.put("short_step_failed_count", entity.getShortStepFailedCount());

        values.put("stable_failed_count", entity.getStableFailedCount());

        values.put("expiry_date", entity.getExpiryDate());

        values.put("record_create_time", entity.getCreateTime());

        values.put("update_time", entity.getUpdateTime());


        return values;
    }

    /**
     * Reads the row the cursor currently points at, so callers must position it first with
     * moveToFirst or moveToNext. With SQLite cursors a NULL column reads back as 0, so every field
     * of the returned entity is non-null.
     */
    private DBDetectInfoEntity cursorToEntity(Cursor cursor) {

        if (cursor == null) {
            LogUtil.e(TAG, "The cursor input is null ,so return null !!!");
            return null;
        }

        Integer id =  cursor.getInt(cursor.getColumnIndex("_id"));

        String networkTag =  cursor.getString(cursor.getColumnIndex("network_tag"));

        Integer retryCount =  cursor.getInt(cursor.getColumnIndex("retry_count"));

        Integer minHeart =  cursor.getInt(cursor.getColumnIndex("min_heart"));

        Integer maxHeart =  cursor.getInt(cursor.getColumnIndex("max_heart"));

        Integer heartStep =  cursor.getInt(cursor.getColumnIndex("heart_step"));

        Integer successStep =  cursor.getInt(cursor.getColumnIndex("success_step"));

        Integer stableBuf =  cursor.getInt(cursor.getColumnIndex("stable_buf"));

        Integer stableKeepTime =  cursor.getInt(cursor.getColumnIndex("stable_keep_time"));

        Integer failCountLong =  cursor.getInt(cursor.getColumnIndex("fail_count_long"));

        Integer failCountShort =  cursor.getInt(cursor.getColumnIndex("fail_count_short"));

        Integer failCountStable =  cursor.getInt(cursor.getColumnIndex("fail_count_stable"));

        Integer isStable =  cursor.getInt(cursor.getColumnIndex("is_stable"));

        Integer isShortStep =  cursor.getInt(cursor.getColumnIndex("is_short_step"));

        Integer curHeart =  cursor.getInt(cursor.getColumnIndex("cur_heart"));

        Integer longStepFailedCount =  cursor.getInt(cursor.getColumnIndex("long_step_failed_count"));

        Integer shortStepFailedCount =  cursor.getInt(cursor.getColumnIndex("short_step_failed_count"));

        Integer stableFailedCount =  cursor.getInt(cursor.getColumnIndex("stable_failed_count"));

        // The time-like columns are read with getLong because they hold long values, unlike the
        // int counters above.
        Long expiryDate =  cursor.getLong(cursor.getColumnIndex("expiry_date"));

        Long createTime =  cursor.getLong(cursor.getColumnIndex("record_create_time"));

        Long updateTime =  cursor.getLong(cursor.getColumnIndex("update_time"));


        // Copies each value read above into a fresh entity, which becomes the stored side in the
        // merge and change checks.
        DBDetectInfoEntity entity = new DBDetectInfoEntity();
        entity.setId(id);
        entity.setNetworkTag(networkTag);
        entity.setRetryCount(retryCount);
        entity.setMinHeart(minHeart);
        entity.setMaxHeart(maxHeart);
        entity.setHeartStep(heartStep);
        entity.setSuccessStep(successStep);
        entity.setStableBuf(stableBuf);
        entity.setStableKeepTime(stableKeepTime);
        entity.setFailCountLong(failCountLong);
        entity.setFailCountShort(failCountShort);
        entity.setFailCountStable(failCountStable);
        entity.setIsShortStep(isShortStep);
        entity.setIsStable(isStable);
        entity.setCurHeart(curHeart);
        entity.setLongStepFailedCount(longStepFailedCount);
        entity.setShortStepFailedCount(shortStepFailedCount);
        entity.setStableFailedCount(stableFailedCount);
        entity.setExpiryDate(expiryDate);
        entity.setCreateTime(createTime);
        entity.setUpdateTime(updateTime);
        return entity;

    }
}
