/*
 * Provides one shared DAO over the DbRecord table, built on OrmLiteDao with a fixed database file
 * name. It wraps ContentValues in DbRecord rows for single and batch inserts. It also deletes in
 * batches or by id, and runs status-filtered queries sorted on trigTime, returning either the
 * first N rows or a page at an offset.
 */
package com.brirevan.bigdata.report.db;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.brirevan.data.phone.database.dao.OrmLiteDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 上报数据库管理器
 */
public class ReportDao extends OrmLiteDao<DbRecord> {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static ReportDao INSTANCE;

    private ReportDao() {
        super(DbRecord.class, "XtcBehavior.db");
    }

    public static ReportDao getInstance() {
        if (INSTANCE == null) {
            synchronized (ReportDao.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ReportDao();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 保存一条上报记录
     *
     * @param values 上报记录
     * @return 是否保存成功
     */
    public boolean insert(@NonNull ContentValues values) {
        return insert(new DbRecord(values));
    }

    /**
     * 批量入库
     *
     * @param valuesArray 上报记录组
     * @return 是否保存成功
     */
    public boolean bulkInsert(@NonNull ContentValues[] valuesArray) {
        List<DbRecord> list = new ArrayList<>();
        for (ContentValues value : valuesArray) {
            list.add(new DbRecord(value));
        }
        return insertForBatch(list);
    }

    /**
     * 批量删除
     *
     * @param records 上报记录组
     * @return 是否删除成功
     */
    public boolean bulkDelete(List<DbRecord> records) {
        // Null or empty input returns false without touching the database.
        if ((records != null) && (records.size() > 0)) {
            return deleteForBatch(records);
        }
        return false;
    }

    public synchronized boolean deleteById(DbRecord record) {
        // Boxes the record id and delegates to the inherited id-based delete; synchronized on this
        // shared instance.
        return deleteById(Integer.valueOf(record.getId()));
    }


    public List<DbRecord> queryReportByStatus(int status, long number) {
        // Start argument is fixed at 0, so this returns the first block of at most number rows.
        return queryForPagesByOrder(Collections.singletonMap("status", Integer.valueOf(status)),
                "trigTime", true, Long.valueOf(0L), Long.valueOf(number));
    }

    //根据状态和页数查询记录
    public List<DbRecord> queryByPage(int status, long pageNum, long number) {
        // Start is pageNum * number; pageNum 2 with number 50 skips 100 rows and asks for the next
        // 50.
        return queryForPagesByOrder(Collections.singletonMap("status", Integer.valueOf(status)),
                "trigTime", true, Long.valueOf(pageNum * number), Long.valueOf(number));
    }

    //根据状态查询记录
    public List<DbRecord> queryByStatus(int status) {
        return queryByColumnName("status", Integer.valueOf(status));
    }

    public List<DbRecord> queryAll() {
        return queryForAll();
    }

    public boolean clearData() {
        return clearTableData();
    }
}
