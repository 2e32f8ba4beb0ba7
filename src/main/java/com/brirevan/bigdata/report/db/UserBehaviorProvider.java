/*
 * Content provider through which tracking events are written to the local report database and
 * through which callers trigger report actions. insert and bulkInsert drop records whose
 * packageName+functionName key is in the ConfigAgent filter map or whose functionName is empty.
 * They save the rest through ReportDao and add them to the static storeCount. Once storeCount plus
 * ReportIntentService.remainData reaches 100, judgeIsReport asks ReportAgent for an immediate
 * report. getType doubles as a command channel keyed on the last path segment, and delete with no
 * selection clears the table. A nested receiver can run a pending report task on heartbeat
 * broadcasts, at most once an hour outside debug.
 */
package com.brirevan.bigdata.report.db;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brirevan.bigdata.collector.config.ConfigAgent;
import com.brirevan.bigdata.common.utils.StringUtils;
import com.brirevan.bigdata.common.utils.UriUtils;
import com.brirevan.bigdata.report.ReportAgent;
import com.brirevan.bigdata.report.upload.DebugSwitch;
import com.brirevan.bigdata.report.upload.ReportIntentService;
import com.brirevan.bigdata.report.upload.SystemEventReceiver;
import com.brirevan.bigdata.report.upload.UploadCollector;
import com.brirevan.bigdata.report.upload.WakelockManager;
import com.brirevan.bigdata.report.util.ReportCondition;
import com.brirevan.data.phone.database.ormlite.SqlDatabaseManager;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 用户行为provider类
 */
public class UserBehaviorProvider extends ContentProvider {

    private static final String TAG = "UserBehaviorProvider";
    private static final UriMatcher mUriMatcher;

    /**
     * Records saved through this provider; static so the count spans provider calls, and it feeds
     * the 100-record trigger in insert and bulkInsert.
     */
    public static long storeCount = 0L;

    /**
     * Minutes, from 0 to 59, chosen in onCreate; case 3 of judgeIsReport compares device uptime
     * against it.
     */
    private int bootUpRandomTime;

    /**
     * One hour in milliseconds: 1*60*60*1000 = 3,600,000.
     */
    private static final long REPORT_INTERVAL = 1 * 60 * 60 * 1000;
    /**
     * Pending task shared between judgeIsReport, which creates it, and the heartbeat receiver,
     * which runs it and then clears it.
     */
    private static Runnable reportTask;

    static {
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }

    private final Object lock = new Object();

    public static class HeartbeatSuccessReceiver extends BroadcastReceiver {

        /**
         * Makes regist a no-op after the first registration.
         */
        volatile boolean registed;
        /**
         * Wall-clock time of the last run, compared against REPORT_INTERVAL to throttle runs.
         */
        long taskExecuteTime;

        public void regist(Context context) {
            if (registed) {
                return;
            }
            registed = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.brirevan.sync.heartbeat_success");
            context.registerReceiver(this, intentFilter);
            LogUtil.d(TAG, "regist heartbeat success receiver in bigdata,pkgName:" + context.getPackageName());
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.i(TAG, "bigdata receice action:" + action + ",pkgName:" + context.getPackageName());
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if ("com.brirevan.sync.heartbeat_success".equals(action) && reportTask != null) {
                // Outside debug, a heartbeat that arrives 1,800,000 ms after the last run is below
                // 3,600,000, so it is ignored and the task stays pending.
                if (!DebugSwitch.ON && System.currentTimeMillis() - taskExecuteTime < REPORT_INTERVAL) {
                    LogUtil.w(TAG, "bigdata report task triggered by successful heartbeat must be once in 60 minutes");
                } else {
                    // Holds a wakelock while the task runs; finally releases it even if run
                    // throws, and in that case reportTask is left set.
                    WakelockManager.acquireDefault(context);
                    try {
                        LogUtil.d(TAG, "start execute bigdata report task");
                        taskExecuteTime = System.currentTimeMillis();
                        reportTask.run();
                        // Once cleared, further heartbeats do nothing until judgeIsReport creates
                        // a new task.
                        reportTask = null;
                    } finally {
                        WakelockManager.releaseDefault();
                    }
                }
            } else {
                // Also reached for any other non-empty action.
                LogUtil.d(TAG, "bigdata reportTask is null");
            }
        }
    }

    /**
     * Static so registration state and last-run time persist across provider calls.
     */
    private static HeartbeatSuccessReceiver heartbeatSuccessReceiver = new HeartbeatSuccessReceiver();
    private static SystemEventReceiver systemEventReceiver = new SystemEventReceiver();

    @Override
    public boolean onCreate() {
        LogUtil.d(TAG, "bigdata content provider onCreate");
        String authority = UriUtils.getAuthority();
        // Code 1 matches the collection path, code 2 a path ending in a numeric id.
        mUriMatcher.addURI(authority, "userbehavior", 1);
        mUriMatcher.addURI(authority, "userbehavior/#", 2);

        // Database setup happens here, before any insert reaches this provider.
        SqlDatabaseManager.getInstance().init(getContext(), true, false);
        BigDataDatabaseHelper.getInstance().createDatabase(getContext());

        // nextInt(60) yields 0 to 59.
        bootUpRandomTime = new Random().nextInt(60);

        if (com.brirevan.bigdata.common.constants.Constants.isDebug) {
            LogUtil.i(TAG, "开机随机上报时间：" + bootUpRandomTime + "分钟");
        }
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Reads are not served here; callers always get null.
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        //过滤不应该采集的埋点数据
        long result = 1;
        // Entry values are never read; any non-null entry for the key filters out the record.
        Map<String, Boolean> filterFunctionItemMap = ConfigAgent.getBehaviorConfig().collectFilterConfig.getFilterFunctionItemMap();
        String toBeSearchMapKey = getToBeFilterMapKey(values);

        if (filterFunctionItemMap.get(toBeSearchMapKey) != null) {
            LogUtil.w(TAG, "insert() 被过滤掉的埋点记录为：" + "toBeSearchMapKey = " + toBeSearchMapKey + "，埋点信息为：" + values);
            result = 0;
        } else {
            if (isFunctionNameEmpty(values)) {
                LogUtil.w(TAG, "insert() 因为functionName为空，被过滤掉的埋点记录为：" + values);
                result = 0;
            } else {
                // Only a successful save counts toward storeCount and can trigger a report.
                if (ReportDao.getInstance().insert(values)) {
                    printInfoWhenInstet(values);
                    storeCount++;
                    // With storeCount 60 and remainData 40 the sum reaches 100, so a report is
                    // requested; each later insert checks the sum again.
                    if ((storeCount + ReportIntentService.remainData) >= 100L) {
                        //达到入库上限阈值,尝试触发一次上报
                        judgeIsReport();
                    }
                } else {
                    result = 0;
                }
            }
        }
        // The appended id is a status flag, 1 for saved and 0 for filtered or failed, not a row
        // id.
        return ContentUris.withAppendedId(uri, result);
    }

    private boolean isFunctionNameEmpty(ContentValues values) {
        String funcName = values.getAsString("functionName");
        return StringUtils.isEmpty(funcName);
    }

    @NonNull
    private String getToBeFilterMapKey(ContentValues values) {
        String funcName = values.getAsString("functionName");
        String pkgName = values.getAsString("packageName");
        // Plain concatenation gives keys such as pkg+open; a missing value shows up as the text
        // null.
        return pkgName + "+" + funcName;
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] valuesArray) {
        LogUtil.d(TAG, "bulkInsert() 过滤之前的埋点记录 " + "个数为:" + valuesArray.length);
        //过滤不应该采集的埋点数据
        int count = 0;
        Map<String, Boolean> filterFunctionItemMap = ConfigAgent.getBehaviorConfig().collectFilterConfig.getFilterFunctionItemMap();
        List<ContentValues> changeList = new ArrayList<>();
        // Applies the same two filters as insert to each record; filtered records are only logged.
        for (int i = 0; i < valuesArray.length; i++) {
            ContentValues values = valuesArray[i];
            String toBeSearchMapKey = getToBeFilterMapKey(values);
            if (filterFunctionItemMap.get(toBeSearchMapKey) != null) {
                LogUtil.w(TAG, "bulkInsert() 被过滤掉的埋点记录为：" + "toBeSearchMapKey = " + toBeSearchMapKey + "，埋点信息为：" + values);
            } else {
                if (isFunctionNameEmpty(values)) {
                    LogUtil.w(TAG, "bulkInsert() 因为functionName为空，被过滤掉的埋点记录为：" + values);
                } else {
                    changeList.add(values);
                }
            }
        }
        valuesArray = new ContentValues[changeList.size()];
        valuesArray = changeList.toArray(valuesArray);
        LogUtil.d(TAG, "bulkInsert() 过滤掉之后的埋点记录 " + "个数为:" + valuesArray.length);
        // The remaining records are saved as one batch: success counts all of them, failure
        // returns 0 and leaves storeCount unchanged.
        if (ReportDao.getInstance().bulkInsert(valuesArray)) {
            count = valuesArray.length;
            printInfoWhenBulkInsert(valuesArray);
            storeCount = storeCount + valuesArray.length;
            if ((storeCount + ReportIntentService.remainData) >= 100L) {
                //达到入库上限阈值,尝试触发一次上报
                judgeIsReport();
            }
        }
        return count;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        LogUtil.i(TAG, "delete uri:" + uri);
        int count = 0;
        String path = uri.getPath();
        // action is used only in the log line.
        String action = path.substring(path.lastIndexOf("/"));
        // Only a call with both selection and selectionArgs null clears the table; any other call
        // deletes nothing and returns 0.
        if (selection == null && selectionArgs == null) {
            if (ReportDao.getInstance().clearData()) {
                // 1 is a success flag, not a count of deleted rows.
                count = 1;

            }
            LogUtil.i(TAG, "clear bigdata database " + action + ":" + (count == 1));
        }
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        String path = uri.getPath();
        String action = path.substring(path.lastIndexOf("/"));
        // The last path segment, such as /real_time, picks an action that runs before the fixed
        // type string is returned.
        switch (action) {
            case "/report_data":
                reportData();
                break;
            case "/query_data":
                queryData();
                break;
            case "/real_time":
                ReportAgent.doReportRealTime();
                break;
            case "/app_exit":
                // The exit and launch paths pass report types 5 and 6, each with the configured
                // maximum upload count.
                ReportAgent.doReport(5, ReportCondition.getMaxUploadCount());
                break;
            case "/app_launch":
                ReportAgent.doReport(6, ReportCondition.getMaxUploadCount());
                break;
            default:
                break;
        }
        // The same type string comes back for every uri, including paths that match no case.
        return "vnd.android.cursor.item/hb.android.userbehavior";
    }

    private void queryData() {
        // Runs on a new thread so counting and logging every record does not block the getType
        // caller.
        new Thread() {
            @Override
            public void run() {
                long oldTime = System.currentTimeMillis();
                LogUtil.i(TAG, "database count:" + ReportDao.getInstance().getCount(null));
                List<DbRecord> records = ReportDao.getInstance().queryAll();
                if ((records == null) || records.isEmpty()) {
                    return;
                }
                int index = 0;
                for (DbRecord record : records) {
                    LogUtil.i(TAG, "[" + index++ + "]:" + record);
                }
                LogUtil.i(TAG, "spent time:" + (System.currentTimeMillis() - oldTime));
            }
        }.start();
    }

    /**
     * 手动上报记录
     */
    private void reportData() {
        // Reports using whichever mode type ReportCondition currently holds.
        ReportAgent.notifyReport(ReportCondition.getReportModeType());
    }

    private void printInfoWhenInstet(ContentValues values) {
        // Debug-only because getCount adds a database query to each insert.
        if (DebugSwitch.ON) {
            LogUtil.i(TAG, "bigdata insert successfully:" + values);
            LogUtil.i(TAG, "bigdata db count:" + ReportDao.getInstance().getCount(null));
        }
    }

    private void printInfoWhenBulkInsert(ContentValues[] valuesArray) {
        if (DebugSwitch.ON) {
            for (ContentValues values : valuesArray) {
                LogUtil.i(TAG, "bigdata bulkInsert successfully:" + values);
            }
            LogUtil.i(TAG, "bigdata db count:" + ReportDao.getInstance().getCount(null));
        }
    }

    private void judgeIsReport() {
        // Instance lock so that concurrent inserts crossing the threshold request reports one at a
        // time.
        synchronized (lock) {
            // 上报类型固定为即时上报(4)
            switch (4) {
                case 3:
                    // 保证在每次开机上报后，在定量触发情况下，1个小时上报1次
                    heartbeatSuccessReceiver.regist(getContext());
                    systemEventReceiver.regist(getContext());
                    // With bootUpRandomTime 15 the limit is 15*60*1000 = 900,000 ms of uptime;
                    // below it, task setup is skipped unless debug is on.
                    if (SystemClock.elapsedRealtime() < bootUpRandomTime * 60 * 1000) {
                        if (!DebugSwitch.ON) {
                            LogUtil.d(TAG, "device boot time is less than " + bootUpRandomTime * 60 * 1000);
                            break;
                        }
                    }
                    // At most one pending task exists; it is created here and run by the heartbeat
                    // receiver.
                    if (reportTask == null) {
                        LogUtil.d(TAG, "init bigdata report task");
                        reportTask = new Runnable() {
                            @Override
                            public void run() {
                                UploadCollector.recordWhenUploadTrigger("上报频率为一个小时一次的定量模式上报", 4);
                                ReportAgent.notifyReport(4);
                            }
                        };
                    } else {
                        LogUtil.d(TAG, "bigdata report task is not null,abort this report notification");
                    }
                    break;
                case 4:
                    // Each insert that crosses the threshold requests an immediate report through
                    // ReportAgent.
                    ReportAgent.notifyReport(4);
                    break;
                default:
                    break;
            }
        }
    }

}
