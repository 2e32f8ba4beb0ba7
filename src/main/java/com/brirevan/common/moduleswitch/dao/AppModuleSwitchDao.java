/*
 * Wraps OrmLiteDao for AppModuleSwitch rows in the module switch database, turning failures into a
 * logged error plus false or an empty list instead of passing exceptions up. createOrUpdate ties
 * the pieces together: inside one transaction it looks up a row by mobileId and module, then
 * writes through create or update.
 */
package com.brirevan.common.moduleswitch.dao;

import android.text.TextUtils;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.brirevan.common.moduleswitch.bean.AppModuleSwitch;
import com.brirevan.common.util.ListUtil;
import com.brirevan.data.phone.database.dao.OrmLiteDao;
import com.brirevan.log.LogUtil;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class AppModuleSwitchDao extends OrmLiteDao<AppModuleSwitch>{
    public static final String TAG = "AppModuleSwitchDao";


    public AppModuleSwitchDao() {
        // Binds the DAO to the database file named by ModuleSwitchDatabaseHelper.DATABASE_NAME.
        super(AppModuleSwitch.class, ModuleSwitchDatabaseHelper.DATABASE_NAME);
    }

    public boolean createForBatch(List<AppModuleSwitch> datas) {
        try {
            return super.insertForBatch(datas);
        } catch (Exception e) {
            LogUtil.e(TAG, "createForBatch of AppModuleSwitchDao ", e);
        }
        return false;
    }

    public boolean create(AppModuleSwitch data) {
        try {
            return super.insert(data);
        } catch (Exception e) {
            LogUtil.e(TAG, "create of AppModuleSwitchDao ", e);
        }
        return false;
    }

    public List<AppModuleSwitch> queryByModule(Integer module) {
        try {
            String idName = "module";
            return super.queryByColumnName(idName, module);
        } catch (Exception e) {
            LogUtil.e(TAG, "queryByModule of AppModuleSwitchDao ", e);
            return Collections.emptyList();
        }
    }

    public List<AppModuleSwitch> queryByMobileIdAndModule(String mobileId, Integer module) {
        // An empty or null mobileId returns an empty list without touching the database, so
        // createOrUpdate treats such a record as new and inserts it.
        if (TextUtils.isEmpty(mobileId)) {
            return Collections.emptyList();
        }
        Map<String, Object> param = new HashMap<>();
        param.put("mobileId", mobileId);
        param.put("module", module);
        try {
            return super.queryByColumnName(param);
        } catch (Exception e) {
            LogUtil.e(TAG, "queryByMobileIdAndModule of AppModuleSwitchDao ", e);
            return Collections.emptyList();
        }
    }

    /**
     * Matches the stored row by mobileId and module rather than by id, so an object built
     * elsewhere need not carry its generated id.
     */
    @Override
    public boolean update(AppModuleSwitch data) {
        Map<String, Object> param = new HashMap<>();
        param.put("mobileId", data.getMobileId());
        param.put("module", data.getModule());
        try {
            return super.updateBy(data, param);
        } catch (Exception e) {
            LogUtil.e(TAG, "update of AppModuleSwitchDao ", e);
        }
        return false;
    }

    public boolean createOrUpdate(AppModuleSwitch appModuleSwitch) {
        if (appModuleSwitch == null) {
            return false;
        }
        final ConnectionSource connectionSource = super.getDao().getConnectionSource();
        TransactionManager tm = new TransactionManager(connectionSource);
        Callable<Boolean> transactionCallable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Runs inside the transaction so the lookup and the write that follows it see the
                // same state.
                List<AppModuleSwitch> appModuleSwitchList = queryByMobileIdAndModule(appModuleSwitch.getMobileId(), appModuleSwitch.getModule());
                if (ListUtil.isEmpty(appModuleSwitchList) || appModuleSwitchList.get(0) == null) {
                    // 插入新的
                    return create(appModuleSwitch);
                } else {
                    // When update reports false, for instance after an error it logged, the record
                    // is inserted instead, so a second row can be added even though a match was
                    // found.
                    return update(appModuleSwitch) || create(appModuleSwitch);
                }
            }
        };
        try {
            // callInTransaction commits when the callable returns and rolls back if it throws;
            // since create and update catch their own exceptions, a false result is committed like
            // any other.
            Boolean result = tm.callInTransaction(transactionCallable);
            return result;
        } catch (SQLException e) {
            LogUtil.e(e);
        }
        return false;
    }

    public boolean clearModuleSwitch() {
        try {
            // Removes every row of the table through the base class and returns false if that
            // throws.
            return super.clearTableData();
        } catch (Exception e) {
            LogUtil.e(TAG, "clearModuleSwitch of AppModuleSwitchDao ", e);
        }
        return false;
    }
}
