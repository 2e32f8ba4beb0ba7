package com.brirevan.data.phone.database.dao;

import com.brirevan.data.phone.database.ormlite.CommonDatabase;
import com.brirevan.data.phone.database.ormlite.SqlDatabaseManager;
import com.brirevan.log.LogUtil;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * ORMLite 通用 DAO：T 所在的库按库名从 {@link SqlDatabaseManager} 取得。
 * 增删改成功后经 {@link DaoObserver} 发布表名、操作类型和数据。
 * 出错时记日志并返回 false / null。
 */
public class OrmLiteDao<T> {
    private static final String TAG = "OrmLiteDao";

    private static final int INSERT = 1;
    private static final int DELETE = 2;
    private static final int UPDATE = 3;
    private static final int INSERT_BATCH = 5;
    private static final int DELETE_BATCH = 6;
    private static final int UPDATE_BATCH = 7;

    private final Class<T> clazz;
    private final String databaseName;
    protected Dao<T, Integer> ormLiteDao;

    public OrmLiteDao(Class<T> clazz, String databaseName) {
        this.clazz = clazz;
        this.databaseName = databaseName;
        getDao();
    }

    /**
     * 取得 ORMLite 的 Dao；数据库尚未创建时为 null
     */
    public Dao<T, Integer> getDao() {
        if (ormLiteDao == null) {
            CommonDatabase database = SqlDatabaseManager.getInstance().getDatabase(databaseName);
            if (database == null || database.getConnectionSource() == null) {
                LogUtil.w(TAG, "database " + databaseName + " is not created, table " + clazz.getSimpleName());
                return null;
            }
            try {
                Dao<T, Integer> dao = DaoManager.createDao(database.getConnectionSource(), clazz);
                ormLiteDao = dao;
            } catch (Exception e) {
                LogUtil.e(TAG, "createDao " + clazz.getSimpleName(), e);
            }
        }
        return ormLiteDao;
    }

    private String getTableName() {
        Dao<T, Integer> dao = getDao();
        if (dao instanceof BaseDaoImpl) {
            return ((BaseDaoImpl<T, Integer>) dao).getTableName();
        }
        return clazz.getSimpleName();
    }

    private void publish(int type, String key, Object data) {
        DaoObserver.publish(getTableName(), type, key, data);
    }

    public boolean insert(T data) {
        return insert(data, null);
    }

    /**
     * @param key 随变化一同发布的标识
     */
    public boolean insert(T data, String key) {
        try {
            boolean result = getDao().create(data) > 0;
            if (result) {
                publish(INSERT, key, data);
            }
            return result;
        } catch (Exception e) {
            LogUtil.e(TAG, "insert " + data, e);
        }
        return false;
    }

    public boolean insertForBatch(final List<T> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        boolean result = callInTransaction(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (T data : list) {
                    getDao().create(data);
                }
                return true;
            }
        });
        if (result) {
            publish(INSERT_BATCH, null, list);
        }
        return result;
    }

    public boolean update(T data) {
        return update(data, null);
    }

    /**
     * @param key 随变化一同发布的标识
     */
    public boolean update(T data, String key) {
        try {
            boolean result = getDao().update(data) > 0;
            if (result) {
                publish(UPDATE, key, data);
            }
            return result;
        } catch (Exception e) {
            LogUtil.e(TAG, "update " + data, e);
        }
        return false;
    }

    public boolean updateForBatch(final List<T> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        boolean result = callInTransaction(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (T data : list) {
                    getDao().update(data);
                }
                return true;
            }
        });
        if (result) {
            publish(UPDATE_BATCH, null, list);
        }
        return result;
    }

    /**
     * 以 data 的值更新 columnName 等于 value 的行
     */
    public boolean updateBy(T data, String columnName, Object value) {
        return updateBy(data, java.util.Collections.singletonMap(columnName, value));
    }

    /**
     * 以 data 的值更新各列都等于 columns 所给值的行：data 取得该行的 id 后整行更新。
     */
    public boolean updateBy(T data, Map<String, ?> columns) {
        try {
            List<T> rows = queryBuilderOf(columns).query();
            if (rows.isEmpty()) {
                return false;
            }
            FieldType idField = ((BaseDaoImpl<T, Integer>) getDao()).getTableInfo().getIdField();
            int count = 0;
            for (T row : rows) {
                idField.assignField(data, idField.extractJavaFieldValue(row), false, null);
                count += getDao().update(data);
            }
            if (count > 0) {
                publish(UPDATE, null, data);
            }
            return count > 0;
        } catch (Exception e) {
            LogUtil.e(TAG, "updateBy " + columns, e);
        }
        return false;
    }

    public boolean deleteById(Integer id) {
        try {
            T data = getDao().queryForId(id);
            boolean result = getDao().deleteById(id) > 0;
            if (result) {
                publish(DELETE, null, data);
            }
            return result;
        } catch (Exception e) {
            LogUtil.e(TAG, "deleteById " + id, e);
        }
        return false;
    }

    public boolean deleteByColumnName(String columnName, Object value) {
        return deleteByColumnName(java.util.Collections.singletonMap(columnName, value));
    }

    /**
     * 删除各列都等于 columns 所给值的行，发布删除的行
     */
    public boolean deleteByColumnName(Map<String, ?> columns) {
        try {
            List<T> rows = queryBuilderOf(columns).query();
            if (rows.isEmpty()) {
                return false;
            }
            DeleteBuilder<T, Integer> deleteBuilder = getDao().deleteBuilder();
            where(deleteBuilder.where(), columns);
            boolean result = deleteBuilder.delete() > 0;
            if (result) {
                publish(rows.size() == 1 ? DELETE : DELETE_BATCH, null, rows.size() == 1 ? rows.get(0) : rows);
            }
            return result;
        } catch (Exception e) {
            LogUtil.e(TAG, "deleteByColumnName " + columns, e);
        }
        return false;
    }

    public boolean deleteForBatch(List<T> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        try {
            boolean result = getDao().delete(list) > 0;
            if (result) {
                publish(DELETE_BATCH, null, list);
            }
            return result;
        } catch (Exception e) {
            LogUtil.e(TAG, "deleteForBatch", e);
        }
        return false;
    }

    /**
     * 清空表
     */
    public boolean clearTableData() {
        try {
            TableUtils.clearTable(getDao().getConnectionSource(), clazz);
            publish(DELETE_BATCH, null, null);
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "clearTableData " + clazz.getSimpleName(), e);
        }
        return false;
    }

    public List<T> queryForAll() {
        try {
            return getDao().queryForAll();
        } catch (Exception e) {
            LogUtil.e(TAG, "queryForAll " + clazz.getSimpleName(), e);
        }
        return null;
    }

    public List<T> queryByColumnName(String columnName, Object value) {
        return queryByColumnName(java.util.Collections.singletonMap(columnName, value));
    }

    public List<T> queryByColumnName(Map<String, ?> columns) {
        try {
            return queryBuilderOf(columns).query();
        } catch (Exception e) {
            LogUtil.e(TAG, "queryByColumnName " + columns, e);
        }
        return null;
    }

    public T queryForFirst(String columnName, Object value) {
        return queryForFirst(java.util.Collections.singletonMap(columnName, value));
    }

    public T queryForFirst(Map<String, ?> columns) {
        try {
            return queryBuilderOf(columns).queryForFirst();
        } catch (Exception e) {
            LogUtil.e(TAG, "queryForFirst " + columns, e);
        }
        return null;
    }

    public List<T> queryByOrder(Map<String, ?> columns, String orderColumn, boolean ascending) {
        try {
            return queryBuilderOf(columns).orderBy(orderColumn, ascending).query();
        } catch (Exception e) {
            LogUtil.e(TAG, "queryByOrder " + columns, e);
        }
        return null;
    }

    public T queryForFirstByOrder(Map<String, ?> columns, String orderColumn, boolean ascending) {
        try {
            return queryBuilderOf(columns).orderBy(orderColumn, ascending).queryForFirst();
        } catch (Exception e) {
            LogUtil.e(TAG, "queryForFirstByOrder " + columns, e);
        }
        return null;
    }

    public List<T> queryForPagesByOrder(String columnName, Object value, String orderColumn, boolean ascending,
                                        Long offset, Long limit) {
        return queryForPagesByOrder(java.util.Collections.singletonMap(columnName, value), orderColumn, ascending,
                offset, limit);
    }

    /**
     * 分页查询：按 orderColumn 排序，跳过 offset 行，取至多 limit 行
     */
    public List<T> queryForPagesByOrder(Map<String, ?> columns, String orderColumn, boolean ascending,
                                        Long offset, Long limit) {
        try {
            return queryBuilderOf(columns).orderBy(orderColumn, ascending).offset(offset).limit(limit).query();
        } catch (Exception e) {
            LogUtil.e(TAG, "queryForPagesByOrder " + columns, e);
        }
        return null;
    }

    public long getCount() {
        return getCount(null);
    }

    public long getCount(Map<String, ?> columns) {
        try {
            QueryBuilder<T, Integer> queryBuilder = queryBuilderOf(columns);
            queryBuilder.setCountOf(true);
            return getDao().countOf(queryBuilder.prepare());
        } catch (Exception e) {
            LogUtil.e(TAG, "getCount " + columns, e);
        }
        return 0;
    }

    private QueryBuilder<T, Integer> queryBuilderOf(Map<String, ?> columns) throws java.sql.SQLException {
        QueryBuilder<T, Integer> queryBuilder = getDao().queryBuilder();
        if (columns != null && !columns.isEmpty()) {
            where(queryBuilder.where(), columns);
        }
        return queryBuilder;
    }

    /**
     * 各列相等条件以 and 连接，值作为语句参数绑定；null 值匹配 IS NULL
     */
    private void where(Where<T, Integer> where, Map<String, ?> columns) throws java.sql.SQLException {
        int count = 0;
        for (Map.Entry<String, ?> entry : columns.entrySet()) {
            if (entry.getValue() == null) {
                where.isNull(entry.getKey());
            } else {
                where.eq(entry.getKey(), new SelectArg(entry.getValue()));
            }
            count++;
        }
        if (count > 1) {
            where.and(count);
        }
    }

    /**
     * 已在本线程的事务中时直接在其中执行：ORMLite 在 Android 上嵌套的事务少结束一层，连接会一直被占用
     */
    private boolean callInTransaction(Callable<Boolean> callable) {
        try {
            ConnectionSource connectionSource = getDao().getConnectionSource();
            DatabaseConnection connection = connectionSource.getReadWriteConnection(getTableName());
            boolean inTransaction = !connection.isAutoCommit();
            connectionSource.releaseConnection(connection);
            if (inTransaction) {
                return callable.call();
            }
            return TransactionManager.callInTransaction(connectionSource, callable);
        } catch (Exception e) {
            LogUtil.e(TAG, "transaction " + clazz.getSimpleName(), e);
        }
        return false;
    }
}
