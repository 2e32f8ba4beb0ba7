/*
 * Stores and reads the country/region list in the CountryOrRegion table of
 * encrypted_teacher_main.db through the OrmLiteDao base. The list is replaced as a whole inside
 * one transaction. Reads fetch every row, or the first row that matches an area code or a country
 * code.
 */
package com.brirevan.account.model.countryregion;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.brirevan.component.api.account.bean.CountryOrRegion;
import com.brirevan.data.phone.database.dao.OrmLiteDao;
import com.brirevan.log.LogUtil;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class CountryOrRegionDao extends OrmLiteDao<CountryOrRegion> {

    public CountryOrRegionDao(Context context) {
        super(CountryOrRegion.class, "encrypted_teacher_main.db");
    }

    /**
     * 在一个事务中清空表并缓存国家区域列表，失败时回滚
     */
    public boolean saveCountryOrRegionList(List<CountryOrRegion> countryOrRegionList) {
        // The clear and the insert run in one ORMLite transaction on the DAO's connection source,
        // so a failure in either step leaves the old rows in place.
        final ConnectionSource connectionSource = getDao().getConnectionSource();
        TransactionManager transactionManager = new TransactionManager(connectionSource);
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A false result from clearTableData or insertForBatch only rolls the transaction
                // back because it is turned into a throw here. Returning false instead would
                // commit the partial change.
                if (!clearTableData()) {
                    LogUtil.e("CountryOrRegionServiceImpl countryOrRegionDao.clearTableData() failed");
                    throw new IllegalStateException("CountryOrRegionServiceImpl countryOrRegionDao.clearTableData()失败，抛个异常回滚事务");
                }
                if (!insertForBatch(countryOrRegionList)) {
                    LogUtil.e("CountryOrRegionServiceImpl countryOrRegionDao.insertForBatch(countryOrRegionList) failed");
                    throw new IllegalStateException("CountryOrRegionServiceImpl countryOrRegionDao.insertForBatch(countryOrRegionList) 失败，抛个异常回滚事务");
                }
                return true;
            }
        };

        boolean saved = false;
        try {
            // ORMLite rolls back and rethrows the callable's exception as an SQLException, which
            // is caught below, so saved stays false.
            saved = transactionManager.callInTransaction(callable);
        } catch (SQLException e) {
            LogUtil.e("insertCountryOrRegionList() 出错：" + Log.getStackTraceString(e));
        }
        return saved;
    }

    /**
     * 获取全部的国家区域信息
     */
    public List<CountryOrRegion> queryAllCountryOrRegion() {
        // When the query fails, this returns null rather than an empty list, so callers must check
        // for null.
        List<CountryOrRegion> list = null;
        try {
            list = ormLiteDao.queryForAll();
        } catch (SQLException e) {
            LogUtil.e("queryCountryOrRegion() 出错：" + Log.getStackTraceString(e));
        }
        return list;
    }

    /**
     * 指定areaCode进行国家区域信息查询
     */
    public CountryOrRegion queryByAreaCode(String areaCode) {
        return super.queryForFirst("areaCode", areaCode);
    }

    /**
     * 指定countryCode进行查询
     */
    public CountryOrRegion queryByCountryCode(String countryCode) {
        return super.queryForFirst("countryCode", countryCode);
    }
}
