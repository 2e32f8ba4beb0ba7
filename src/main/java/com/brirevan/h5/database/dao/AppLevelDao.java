/*
 * Manages the app-market level table (DbAppLevel) through the OrmLite base DAO, with batch insert,
 * batch delete, full query and a clear-then-reload. Every public method catches exceptions, logs
 * them and returns false or an empty list instead of throwing. The insert, replace and delete
 * methods reject a null or empty list before touching the database. The replace path wraps its two
 * steps in one OrmLite transaction, so readers never see a half-reloaded table after an exception.
 */
package com.brirevan.h5.database.dao;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.brirevan.common.util.ListUtil;
import com.brirevan.component.api.h5.bean.appmall.DbAppLevel;
import com.brirevan.data.phone.database.dao.OrmLiteDao;
import com.brirevan.log.LogUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 应用市场等级表DB访问层实现类
 */
public class AppLevelDao extends OrmLiteDao<DbAppLevel> {
    private final static String TAG = "AppLevelDao";


    public AppLevelDao() {
        super(DbAppLevel.class, "encrypted_teacher_main.db");
    }

    /**
     * 批量插入应用市场等级
     *
     * @param appLevelList 应用等级集
     * @return 是否插入成功
     */
    public boolean insertAppLevels(List<DbAppLevel> appLevelList) {
        // An empty list counts as failure, not as a no-op, so callers get false rather than true
        // for nothing to insert.
        if (ListUtil.isEmpty(appLevelList)) {
            //记录log，方便后期定位问题
            LogUtil.e(TAG, "adAppLevel is null or size = 0");
            return false;
        }

        try {
            return super.insertForBatch(appLevelList);
        } catch (Exception e) {
            LogUtil.e(e);
            return false;
        }
    }

    /**
     * 在同一事务中清空表后批量插入应用市场等级
     *
     * @param appLevelList 应用等级集
     * @return 是否替换成功
     */
    public boolean replaceAppLevels(final List<DbAppLevel> appLevelList) {
        if (ListUtil.isEmpty(appLevelList)) {
            //记录log，方便后期定位问题
            LogUtil.e(TAG, "adAppLevel is null or size = 0");
            return false;
        }

        // The transaction is built on the connection source the base DAO already uses, so the
        // clear and the insert inside it run in the same transaction.
        ConnectionSource connectionSource = super.getDao().getConnectionSource();
        TransactionManager transactionManager = new TransactionManager(connectionSource);
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The insert runs only if the clear succeeded. If either step throws,
                // callInTransaction rolls back and the old rows remain. A false result is returned
                // as it is.
                boolean result = AppLevelDao.super.clearTableData();
                if (result) {
                    result = insertForBatch(appLevelList);
                }

                return result;
            }
        };
        try {
            // Exceptions from the transaction, including those that caused the rollback, are
            // logged and turned into false.
            return transactionManager.callInTransaction(callable);
        } catch (Exception e) {
            LogUtil.e(e);
            return false;
        }
    }
    /**
     * 删除多个应用市场等级信息
     *
     * @param appLevelList 应用市场等级list
     * @return true为成功
     */
    public boolean deleteAppLevels(List<DbAppLevel> appLevelList) {
        if (ListUtil.isEmpty(appLevelList)) {
            LogUtil.e(TAG, "appLevelList is null");
            return false;
        }

        try {
            return super.deleteForBatch(appLevelList);
        } catch (Exception e) {
            LogUtil.e(e);
            return false;
        }
    }


    /**
     * 查询全部的应用市场的等级信息
     *
     * @return 应用市场等级list
     */
    public List<DbAppLevel> queryAllAppLevels() {
        try {
            return super.queryForAll();
        } catch (Exception e) {
            LogUtil.e(e);
            // On error an empty list is returned, so a caller cannot tell a failed query from an
            // empty table.
            return Collections.emptyList();
        }
    }
}
