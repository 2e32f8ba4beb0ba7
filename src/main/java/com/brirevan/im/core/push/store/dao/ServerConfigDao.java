/*
 * Stores server endpoints (domain, ip, port, type, success and failure counters, timestamps) in
 * the sever_config table of the database held by ImDatabaseHelper. Plain inserts write an entity
 * as-is through buildValues. Upserts look for a row with the same domain, ip and port and, if one
 * exists, merge the new values over it with buildUpdateValues; otherwise they insert. The batch
 * writers, save and update each run inside one transaction, which commits only if no exception
 * reaches their own catch block. Reads turn rows back into entities through cursorToEntity and
 * catch query and cursor exceptions, returning a list or null instead.
 */
package com.brirevan.im.core.push.store.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.push.store.ImDatabaseHelper;
import com.brirevan.im.core.push.store.entity.DBServerConfigEntity;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ServerConfigDao {
    /**
     * Log tag shared by every message this class writes through LogUtil.
     */
    private static final String TAG = LogTag.tag("ServerConfigDao");

    private ImDatabaseHelper dbHelper;
    /**
     * The single shared instance, created on the first getInstance call and never replaced
     * afterwards.
     */
    private static ServerConfigDao instance;
    private ServerConfigDao(Context context){
        dbHelper = ImDatabaseHelper.getInstance(context);
    }
    /**
     * Once an instance exists, the context argument is ignored and the same instance is returned.
     */
    public static ServerConfigDao getInstance(Context context) {
        if (instance == null){
            synchronized (ServerConfigDao.class) {
                instance = new ServerConfigDao(context);
            }
        }
        return instance;
    }

    /**
     * 批量插入
     *
     * @param serverConfigEntityList 服务器配置实体列表
     */
    public void insertList(List<DBServerConfigEntity> serverConfigEntityList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // All inserts share one transaction. db.insert reports a rejected row by returning -1
        // rather than throwing, so that row is only logged and the other rows still commit. An
        // exception thrown during the loop skips setTransactionSuccessful, and endTransaction then
        // rolls the whole batch back.
        db.beginTransaction();
        try {
            for (DBServerConfigEntity entity : serverConfigEntityList) {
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
     * 插入实体
     *
     * @param entity 服务器配置实体
     * @param db 数据库实体
     * @return long  Id 值
     */
    private long insertEntity(DBServerConfigEntity entity, SQLiteDatabase db) {
        // Returns the new row id, or -1 when SQLite rejects the row. The caller gets -1 back
        // rather than an exception.
        long id = db.insert("sever_config", null, buildValues(entity));
        if(id == -1){
            LogUtil.e(TAG, "insert error, entity: " + entity);
        }
        return id;
    }

    /**
     * 插入一项配置
     *
     * @param entity 服务器配置实体
     * @return long Id 值
     */
    public long insert(DBServerConfigEntity entity) {
        // Runs without an explicit transaction, so the insert commits on its own.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return insertEntity(entity, db);
    }

    /**
     * 删除全部
     */
    public void deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null where clause deletes every row of the table.
        db.delete("sever_config", null, null);
    }

    /**
     * 删除指定ID
     *
     * @param id 服务器配置实体Id
     */
    public void deleteById(int id) {
        LogUtil.d(TAG, "http dns deleteById " + id);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("sever_config", "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * 删除指定域名
     *
     * @param domainUrl 域名地址
     */
    public void deleteByDomain(String domainUrl) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("sever_config", "domain=?", new String[]{domainUrl});
    }

    /**
     * 更新
     *
     * @param entity 服务器配置实体
     */
    public void update(DBServerConfigEntity entity) {
        // The lookup and the write share one transaction. On either early return, endTransaction
        // runs without setTransactionSuccessful, and nothing has been written at that point
        // anyway.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            // The row is matched only by the entity's _id. Domain, ip and port play no part here,
            // unlike in upsertEntity.
            cursor = db.query("sever_config", null, "_id=?",
                    new String[]{String.valueOf(entity.getId())}, null, null, null);
            if (cursor == null) {
                LogUtil.e(TAG, "cursor is null ,the config we update is not exist !!!");
                return;
            }

            DBServerConfigEntity oldEntity = null;
            if (cursor.moveToFirst()) {
                oldEntity = cursorToEntity(cursor);
            }

            if (oldEntity == null) {
                LogUtil.e(TAG, "old server config is null ,the config we update is not exist !!!");
                return;
            }

            // 创建时间保持不变,类型除http_dns之外的都可以被修改
            // 其余字段新数据为空时沿用旧数据
            ContentValues values = buildUpdateValues(entity, oldEntity);

            // The merged values may carry a new domain, ip or port, so this can move a row onto a
            // domain/ip/port combination another row already uses.
            db.update("sever_config", values, "_id=?", new String[]{String.valueOf(entity.getId())});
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
     * 全部替换
     *
     * @param serverConfigEntityList 服务器配置实体列表
     */
    public void replaceAll(List<DBServerConfigEntity> serverConfigEntityList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete and the re-inserts share one transaction. upsertEntity catches and logs
            // its own exceptions, so an entity that fails there does not undo the delete. Only an
            // exception from the delete or from iterating the list rolls everything back.
            db.delete("sever_config", null, null);

            for (DBServerConfigEntity entity : serverConfigEntityList) {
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
     * 批量保存
     *
     * @param serverConfigEntityList 服务器配置实体列表
     */
    public void saveAll(List<DBServerConfigEntity> serverConfigEntityList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Each entity is merged into an existing row with the same domain, ip and port, or
            // inserted if none matches. Unlike replaceAll, rows not in the list are kept.
            for (DBServerConfigEntity entity : serverConfigEntityList) {
                upsertEntity(entity, db);
            }

            db.setTransactionSuccessful();
        } catch(Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Upserts a single entity in its own transaction. A null entity is only logged by
     * upsertEntity, and the empty transaction still commits.
     */
    public void save(DBServerConfigEntity entity) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            upsertEntity(entity, db);
            db.setTransactionSuccessful();
        }catch (Exception e){
            LogUtil.e(TAG, e);
        }finally {
            db.endTransaction();
        }
    }

    /**
     * 更新优先,insert&update
     *
     * @param entity 服务器配置实体
     * @param db     数据库SQLiteDatabase
     */
    private void upsertEntity(DBServerConfigEntity entity, SQLiteDatabase db) {
        if (entity == null) {
            LogUtil.e(TAG, " entity input is null !!! ");
            return;
        }

        if (db == null) {
            LogUtil.e(TAG, " db input is null !!! ");
            return;
        }

        Cursor cursor = null;
        try {
            // 检查实体是否存在于数据库中
            if (entity.getIp() == null) {
                LogUtil.w(TAG, "ip is null.");
                entity.setIp("");
            }
            cursor = db.query("sever_config", null, "domain=? and ip=? and port=?",
                    new String[]{entity.getDomain(), entity.getIp(), String.valueOf(entity.getPort())}, null, null, null);
            if (cursor == null) {
                LogUtil.e(TAG, "cursor is null ,the table sever_config");
                return;
            }

            // If several rows share the same domain, ip and port, only the first one the cursor
            // returns is updated.
            if (cursor.getCount() > 0) {
                // entity已存在,更新数据库
                DBServerConfigEntity oldEntity = null;
                if (cursor.moveToFirst()) {
                    oldEntity = cursorToEntity(cursor);
                }
                // Built before the null check. If oldEntity is null, the returned values are
                // discarded by the early return below.
                ContentValues values = buildUpdateValues(entity, oldEntity);

                if (oldEntity == null) {
                    LogUtil.e(TAG, "oldEntity should not be null this time.");
                    return;
                }

                // The update targets the stored row's id. If the new entity carries its own
                // non-null id, buildUpdateValues includes _id, and the matched row is renumbered
                // to it. For example, new id 7 over stored id 3 updates "_id=3" to 7.
                db.update("sever_config", values, "_id=?",
                        new String[]{String.valueOf(oldEntity.getId())});
                LogUtil.i(TAG, "this serverConfig is exist in db and should be cover,so update entity by id. oldEntity : " + oldEntity);
            } else {
                // entity不存在,插入数据库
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
     * 查询全部
     *
     * @return List<DBServerConfigEntity> 服务器配置实体列表
     */
    public List<DBServerConfigEntity> queryAll() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<DBServerConfigEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query("sever_config", null, null, null, null, null, null);
            // moveToFirst returns false on an empty table, which leaves the list empty. If a row
            // fails to convert, the rows already added are still returned after the exception is
            // logged.
            if (cursor.moveToFirst()) {
                do {
                    DBServerConfigEntity entity = cursorToEntity(cursor);
                    list.add(entity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 根据类型查询
     *
     * @param type 服务器配置实体类型
     * @return List<DBServerConfigEntity> 服务器配置实体列表
     */
    public List<DBServerConfigEntity> queryByType(int type) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<DBServerConfigEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The type is bound as a string, and SQLite compares it against the stored column
            // value.
            cursor = db.query("sever_config", null, "type=?",
                    new String[]{String.valueOf(type)}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    DBServerConfigEntity entity = cursorToEntity(cursor);
                    list.add(entity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 根据域名查询
     *
     * @param domainUrl 服务器列表域名
     * @return List<DBServerConfigEntity> 服务器配置实体列表
     */
    public List<DBServerConfigEntity> queryByDomain(String domainUrl) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<DBServerConfigEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Rows are returned in whatever order SQLite yields, since no order is given.
            cursor = db.query("sever_config", null, "domain=?",
                    new String[]{domainUrl}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    DBServerConfigEntity entity = cursorToEntity(cursor);
                    list.add(entity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // 查询异常时不记录日志,返回已读取的结果
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 根据ID查询
     *
     * @param id 服务器配置实体ID
     * @return DBServerConfigEntity 服务器配置实体
     */
    public DBServerConfigEntity queryById(int id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        DBServerConfigEntity entity = null;
        Cursor cursor = null;
        try {
            cursor = db.query("sever_config", null, "_id=?",
                    new String[]{String.valueOf(id)}, null, null, null);

            // Only the first row is read. null is returned when no row has this id or the query
            // throws.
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
     * 根据域名和端口对数据进行查询
     *
     * @param domainUrl 服务器列表域名
     * @param port      端口信息
     * @return DBServerConfigEntity 服务器配置实体
     */
    public DBServerConfigEntity queryByDomainAndPort(String domainUrl, int port) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        DBServerConfigEntity entity = null;
        Cursor cursor = null;
        try {
            cursor = db.query("sever_config", null, "domain=? and port=?",
                    new String[]{domainUrl, String.valueOf(port)}, null, null, null);

            // Several rows can share a domain and port while differing in ip. Without an ORDER BY,
            // which of them comes first is up to SQLite.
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
     * 更新值
     *
     * @param newEntity 新的服务器实体
     * @param oldEntity 旧的服务器实体
     * @return ContentValues 服务器实体列值
     */
    private ContentValues buildUpdateValues(DBServerConfigEntity newEntity, DBServerConfigEntity oldEntity) {
        // Both callers pass oldEntity from cursorToEntity, which fills every numeric field, so the
        // unboxing of oldEntity.getType() below does not meet null.
        if (newEntity == null) {
            LogUtil.e(TAG, "The newEntity input is null ,so return null.");
            return null;
        }

        if (oldEntity == null) {
            LogUtil.w(TAG, "The oldEntity input is null ,so return all newEntity values.");
            return buildValues(newEntity);
        }

        ContentValues values = new ContentValues();
        // A non-null id is copied into the values, so an update can change the row's _id as well
        // as its other columns.
        if (newEntity.getId() != null) {
            values.put("_id", newEntity.getId());
        }

        // Each field follows one rule: a non-null new value wins, otherwise the stored value is
        // kept. Example: stored port 443 with success count 5, new port 80 with success count
        // null, gives port 80 and count 5.
        if (newEntity.getDomain() != null) {
            values.put("domain", newEntity.getDomain());
        } else {
            values.put("domain", oldEntity.getDomain());
        }
        if (newEntity.getIp() != null) {
            values.put("ip", newEntity.getIp());
        } else {
            values.put("ip", oldEntity.getIp());
        }
        if (newEntity.getPort() != null) {
            values.put("port", newEntity.getPort());
        } else {
            values.put("port", oldEntity.getPort());
        }
        // http_dns类型(type为2)的服务器不能更新类型
        if (oldEntity.getType() == 2) {
            LogUtil.w(TAG, "http dns can not be update to other type: " + newEntity.getType());
        }
        // Example: stored type 2, new type 1 keeps 2. Stored type 1, new type 3 writes 3. Stored
        // type 1, new type null keeps 1.
        if (newEntity.getType() != null && oldEntity.getType() != 2) {
            values.put("type", newEntity.getType());
        } else {
            values.put("type", oldEntity.getType());
        }

        if (newEntity.getLastStatus() != null) {
            values.put("last_status", newEntity.getLastStatus());
        } else {
            values.put("last_status", oldEntity.getLastStatus());
        }
        if (newEntity.getConnectSuccessCount() != null) {
            values.put("connect_success_count", newEntity.getConnectSuccessCount());
        } else {
            values.put("connect_success_count", oldEntity.getConnectSuccessCount());
        }
        if (newEntity.getConnectFailedCount() != null) {
            values.put("connect_failed_count", newEntity.getConnectFailedCount());
        } else {
            values.put("connect_failed_count", oldEntity.getConnectFailedCount());
        }
        if (newEntity.getLastConnTime() != null) {
            values.put("last_connect_time", newEntity.getLastConnTime());
        } else {
            values.put("last_connect_time", oldEntity.getLastConnTime());
        }
        // The stored create_time is always kept, even when the new entity carries a different one.
        values.put("create_time", oldEntity.getCreateTime());
        if (newEntity.getUpdateTime() != null) {
            values.put("update_time", newEntity.getUpdateTime());
        } else {
            values.put("update_time", oldEntity.getUpdateTime());
        }
        return values;
    }

    /**
     * 插入值
     *
     * @param entity 服务器实体
     * @return ContentValues 服务器实体列值
     */
    private ContentValues buildValues(DBServerConfigEntity entity) {
        // A null return here makes insertEntity call db.insert with null values.
        if (entity == null) {
            LogUtil.e(TAG, "The entity input is null ,so return null !!!");
            return null;
        }
        ContentValues values = new ContentValues();

        if (entity.getId() != null) {
            values.put("_id", entity.getId());
        }

        // Every column is written even when the getter returns null, so null fields become NULL in
        // the row instead of column defaults.
        values.put("domain", entity.getDomain());
        values.put("ip", entity.getIp());
        values.put("port", entity.getPort());
        values.put("type", entity.getType());
        values.put("last_status", entity.getLastStatus());
        values.put("connect_success_count", entity.getConnectSuccessCount());
        values.put("connect_failed_count", entity.getConnectFailedCount());
        values.put("last_connect_time", entity.getLastConnTime());
        values.put("create_time", entity.getCreateTime());
        values.put("update_time", entity.getUpdateTime());

        return values;
    }

    /**
     * 简单游标转换实例
     *
     * @param cursor 游标
     * @return DBServerConfigEntity 服务器配置实体
     */
    private DBServerConfigEntity cursorToEntity(Cursor cursor) {
        if (cursor == null) {
            LogUtil.e(TAG, "The cursor input is null ,so return null !!!");
            return null;
        }
        // For a NULL column, the SQLite cursor's getInt and getLong return 0. NULL counters, types
        // and times written by buildValues therefore read back as 0, never null, while a NULL
        // domain or ip stays null.
        Integer id = cursor.getInt(cursor.getColumnIndex("_id"));
        String domain = cursor.getString(cursor.getColumnIndex("domain"));
        String ip = cursor.getString(cursor.getColumnIndex("ip"));
        Integer port = cursor.getInt(cursor.getColumnIndex("port"));
        Integer type = cursor.getInt(cursor.getColumnIndex("type"));
        Integer lastStatus = cursor.getInt(cursor.getColumnIndex("last_status"));
        Integer connectSuccessCount = cursor.getInt(cursor.getColumnIndex("connect_success_count"));
        Integer connectFailedCount = cursor.getInt(cursor.getColumnIndex("connect_failed_count"));
        Long lastConnectTime = cursor.getLong(cursor.getColumnIndex("last_connect_time"));
        Long createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
        Long updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));

        DBServerConfigEntity entity = new DBServerConfigEntity();
        entity.setId(id);
        entity.setDomain(domain);
        entity.setIp(ip);
        entity.setPort(port);
        entity.setType(type);
        entity.setLastStatus(lastStatus);
        entity.setConnectSuccessCount(connectSuccessCount);
        entity.setConnectFailedCount(connectFailedCount);
        entity.setLastConnTime(lastConnectTime);
        entity.setCreateTime(createTime);
        entity.setUpdateTime(updateTime);

        return entity;
    }

}
