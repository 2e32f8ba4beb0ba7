/*
 * Static queries over DbRecord rows in the XtcBehavior.db database. Each call opens a fresh
 * OrmLiteDao.
 */
package com.brirevan.appsetting.ui.activity.debug.bigdata;

import com.brirevan.bigdata.report.db.DbRecord;
import com.brirevan.data.phone.database.dao.OrmLiteDao;

import java.util.Collections;
import java.util.List;

final class BigDataDao {

    /**
     * Selects rows with status 0 ordered by trigTime, skipping pageIndex * pageSize rows. For
     * example, page 2 with size 20 skips 40 rows and returns up to 20.
     */
    static List<DbRecord> queryPage(long pageIndex, long pageSize) {
        OrmLiteDao<DbRecord> dbDao = new OrmLiteDao<>(DbRecord.class, "XtcBehavior.db");
        return dbDao.queryForPagesByOrder(Collections.singletonMap("status",
                Integer.valueOf(0)),
                "trigTime",
                true, Long.valueOf(pageIndex * pageSize), Long.valueOf(pageSize));
    }

    static long countRecords() {
        OrmLiteDao<DbRecord> dbDao = new OrmLiteDao<>(DbRecord.class, "XtcBehavior.db");
        // The null filter is passed straight to getCount, and the total is used to size the page
        // spinner.
        return dbDao.getCount(null);
    }

}
