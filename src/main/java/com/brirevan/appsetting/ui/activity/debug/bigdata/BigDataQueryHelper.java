/*
 * Runs one page query for the activity and pushes the result back into its views. It reads the
 * page size from the activity and loads the page through BigDataDao. For a negative index it also
 * recounts pages and updates the spinner. Everything runs on the calling thread, and any exception
 * is only logged.
 */
package com.brirevan.appsetting.ui.activity.debug.bigdata;

import android.util.Log;

import com.brirevan.bigdata.report.db.DbRecord;
import com.brirevan.log.LogUtil;

import java.util.List;

final class BigDataQueryHelper {
    private BigDataActivity activity;

    BigDataQueryHelper(BigDataActivity activity) {
        this.activity = activity;
    }

    void queryAndShow(int pageIndex) {
        try {
            int pageSize = activity.getPageSize();
            // A size of 0, which comes from a negative entry, becomes 1 so the offset and the
            // division below stay valid.
            if (pageSize == 0) {
                pageSize = 1;
            }
            long index;
            if (pageIndex == -1) {
                index = 0;
            } else {
                index = pageIndex;
            }

            List<DbRecord> page = BigDataDao.queryPage(index, pageSize);
            if (pageIndex < 0) {
                long totalCount = BigDataDao.countRecords();
                // The long total is cast to int and then divided, rounding up. With 45 records and
                // size 20, 45/20 gives 2, and the remainder of 5 raises it to 3.
                int count = (int)totalCount / pageSize;
                if (totalCount % pageSize != 0) {
                    count++;
                }
                activity.updatePageCount(count);
            }
            activity.showRecords(page);
        } catch (Exception e) {
            LogUtil.d("查询大数据页面 queryAndShow()方法出现异常" + Log.getStackTraceString(e));
        }
    }

}
