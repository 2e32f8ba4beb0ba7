/*
 * Runs one batch upload of locally stored records per delivered intent on the IntentService worker
 * thread, then chains further batches by starting itself again. onHandleIntent reads the batch
 * parameters from extras, takes the upload wake lock, records the start through ReportHandler and
 * calls upload. upload first retries deletions left over from an earlier run, then queries up to
 * dataCount records with status 0 and sends them through ReportTask. On success it deletes them
 * and sizes the next batch from the elapsed time. ReportHandler.finish releases the wake lock when
 * a chain stops, and next re-enqueues with an incremented count while at least 100 records remain;
 * the static remainData and cacheList keep state across service instances in the process.
 */
package com.brirevan.bigdata.report.upload;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.brirevan.bigdata.collector.utils.MainHandlerUtil;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.bigdata.common.utils.SharedPrefUtils;
import com.brirevan.bigdata.report.ReportAgent;
import com.brirevan.bigdata.report.config.ConfigAgent;
import com.brirevan.bigdata.report.db.DbRecord;
import com.brirevan.bigdata.report.db.ReportDao;
import com.brirevan.bigdata.report.db.UserBehaviorProvider;
import com.brirevan.bigdata.report.upload.task.ReportTask;
import com.brirevan.bigdata.report.util.ReportCondition;
import com.brirevan.common.util.ForegroundUtil;
import com.brirevan.log.Log;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.UuidUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * description：上报的service
 */
public class ReportIntentService extends IntentService {

    /**
     * Extra keys read by onHandleIntent; ReportHandler.next writes all of these except REPORT_ID
     * and REPORT_MODE when it chains the next batch.
     */
    public static final String UPLOAD_TAG = "upload_tag";
    public static final String UPLOAD_COUNT = "upload_count";
    public static final String MAX_UPLOAD_COUNT = "max_upload_count";
    public static final String DATA_COUNT = "data_count";
    public static final String INNER_START = "inner_start";

    public static final String REPORT_MODE = "reportMode";

    /**
     * Created once per service instance, so its started flag persists across intents handled by
     * the same instance.
     */
    private ReportHandler reportHandler;

    private static final String TAG = "ReportIntentService";
    public static final String REPORT_ID = "report_id";
    /**
     * Last known count of pending records: 0 when the query is empty, the queried batch size after
     * a query, dataCount after a failed delete, and the full table count in next.
     */
    public static long remainData = 100;
    public ReportIntentService() {
        super("ReportIntentService");
    }

    @Override
    public void onCreate() {
        // Foreground promotion runs before super.onCreate on API 26 and above, matching
        // safeStartService, which uses startForegroundService there.
        safeForegroud();
        super.onCreate();
        LogUtil.d(TAG, "ReportIntentService.onCreate");
        if (reportHandler == null) {
            reportHandler = new ReportHandler();
        }
    }


    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // Repeated on every start command because onCreate runs only once per instance while
        // further foreground starts can arrive.
        safeForegroud();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.d(TAG, "ReportIntentService.onHandleIntent");
        if (intent==null) {
            LogUtil.e(TAG, "intent is null");
            return;
        }
        LogUtil.i(TAG, "bigdata report service 开始执行");
        long time = SystemClock.elapsedRealtime();
        String uploadTag = intent.getStringExtra(UPLOAD_TAG);
        int uploadCount = intent.getIntExtra(UPLOAD_COUNT, 0);
        // External starts fall back to the configured limit; chained starts pass the same limit
        // along so the cap holds across the whole chain.
        int maxUploadCount = intent.getIntExtra(MAX_UPLOAD_COUNT, ReportCondition.getMaxUploadCount());
        int dataCount = intent.getIntExtra(DATA_COUNT, 100);
        int reportMode = intent.getIntExtra(REPORT_MODE, 6);
        boolean innerStart = intent.getBooleanExtra(INNER_START, false);
        String dbReportId = intent.getStringExtra(REPORT_ID);
        // Chained intents carry no REPORT_ID, so each chained batch gets a fresh UUID.
        String reportId = TextUtils.isEmpty(dbReportId) ? UuidUtil.getUUID() : dbReportId; //上报的 ID
        // Mode 6 is also the default when the extra is absent, so chained runs, which set no mode,
        // wait too; an interrupt is only logged and the upload still runs.
        if (reportMode == 0x6) { //手动点上报
            //睡眠两秒
            try {
                Thread.sleep(2 * 1000);
            } catch (InterruptedException e) {
                LogUtil.e(e);
            }
        }
        if (!innerStart) {
            //外部触发埋点上报
            LogUtil.i(TAG, "大数据优化:外部触发埋点上报 ,report_mode:" + reportMode + ", reportId : " + reportId);
        }
        // The wake lock covers the query and the network send; it is released in finish, or
        // directly in the catch below.
        WakelockManager.acquireForUpload(getApplicationContext());
        // start records only once until finish clears started, so a chained run handled by the
        // same instance adds no second start record.
        reportHandler.start(uploadTag, reportMode);
        try {
            upload(uploadTag, uploadCount, maxUploadCount, dataCount, reportMode, innerStart,reportId);
        } catch (Exception e) { //耗时操作，兜底异常
            LogUtil.e("bigdata unknown exception happened when upload:" + e.toString());
            WakelockManager.releaseForUpload();
        }
        LogUtil.i("bigdata report service spent time [" + (SystemClock.elapsedRealtime() - time) + "] ms");
    }

    /**
     * Each early return calls finish; the success path ends in onReportSuccessful, which either
     * chains through next or calls finish.
     */
    private void upload(String uploadTag, int uploadCount, int maxUploadCount, int dataCount, int reportMode, boolean innerStart,String reportId) {
        LogUtil.i("bigdata uploadTag:" + uploadTag + ",upload count:" + uploadCount + ",maxUploadCount:" + maxUploadCount + ",dataCount:" + dataCount);
        // Caps chain length: with a maximum of 10, runs with counts 0 to 9 upload and the run with
        // count 10 stops.
        if (uploadCount >= maxUploadCount) {
            LogUtil.w("bigdata upload count is larger than " + maxUploadCount);
            reportHandler.finish("bigdata upload count is larger than 10");
            return; //上报次数达到上限
        }
        if (ReportAgent.isStopReport()) {
            LogUtil.w("bigdata stopReport was true,do not upload data");
            reportHandler.finish("bigdata stopReport was true,do not upload data");
            return;
        }
        UserBehaviorProvider.storeCount = 0;
        long queryStart = SystemClock.elapsedRealtime();
        // Records that were uploaded earlier but failed to delete are removed first, so this query
        // does not pick them up and send them again.
        tryDelete(); //Dao操作，删除操作
        long tryDeleteEnd = SystemClock.elapsedRealtime();
        LogUtil.i("bigdata delete data spent time [" + (tryDeleteEnd - queryStart) + "] ms");
        // Fetches at most dataCount records with status 0.
        List<DbRecord> list = ReportDao.getInstance().queryReportByStatus(0, dataCount);
        long queryEnd = SystemClock.elapsedRealtime();
        LogUtil.i("bigdata query data spent time [" + (queryEnd - tryDeleteEnd) + "] ms");
        if (list == null || list.isEmpty()) { //查询操作
            reportHandler.finish("bigdata获取到的上报数据为0");
            remainData = 0;
            return;
        }
        int dataSize = list.size();
        remainData = dataSize;
        // Mode 4 sends only full batches: with 60 pending records it finishes without sending, and
        // the records stay stored for a later run.
        if (dataSize < 100 && reportMode == 0x4) {
            reportHandler.finish("bigdata获取到的上报数据条数过少:" + dataSize);
            return;
        }
        ReportTask.ReportResponse reportResponse = new ReportTask(getApplicationContext()).startReport(list);
        // On failure the records are not deleted, so a later run queries and sends them again.
        if (reportResponse == null) { //上报操作，空值兜底
            reportHandler.finish("bigdata reportResponse is null");
            onReportFailed("bigdata reportResponse is null", list);
            return;
        }
        if (!reportResponse.isSuccessful()) { //上报失败回调
            String errorMessage = "bigdata report failed:" + reportResponse.getError();
            reportHandler.finish(errorMessage);
            onReportFailed(errorMessage, list);
            return;
        }
        LogUtil.i(TAG,"大数据优化:bigdata report data successful,reportId: "+reportId +", innerStart : " + innerStart + " , spent time [" + (SystemClock.elapsedRealtime() - queryEnd) + "] ms");
        Response response = reportResponse.getResponse();//上报结果提示，仅查看
        printResponseInfo(response);
        // The send time reported by ReportTask drives the next batch size.
        onReportSuccessful(list, reportResponse.getTime(), uploadCount, maxUploadCount, dataCount);//上报成功回调
    }

    /**
     * Deletes each record individually and reports attempted versus deleted counts; the list is
     * cleared whatever the outcome, so a record that fails again is not retried here.
     */
    private void tryDelete() {
        //上次删除失败的id的list
        if (cacheList != null && cacheList.size() > 0) {
            int deleteCount = 0;
            for (DbRecord record : cacheList) {
                boolean deleted = ReportDao.getInstance().deleteById(record);
                if (deleted) {
                    deleteCount++;
                }
            }
            LogUtil.i("bigdata last delete failed size:" + cacheList.size() + ",try delete successful count:" + deleteCount);
            UploadCollector.recordWhenDeleteBeforeUpload(cacheList.size(), deleteCount);
            cacheList.clear();
        }
    }

    /**
     * Holds the last successfully sent batch whose bulk delete failed; static, so the next service
     * instance can still clean it up.
     */
    private static List<DbRecord> cacheList;

    /**
     * Deletes the sent batch and then either chains the next batch with an adapted size or, if the
     * delete failed, keeps the batch for tryDelete and ends the chain.
     */
    private void onReportSuccessful(List<DbRecord> list, long time, int uploadCount, int maxUploadCount ,int dataCount) { //list 上报数据
        long queryStart = SystemClock.elapsedRealtime();
        boolean bBulkDeleted = ReportDao.getInstance().bulkDelete(list);
        if (bBulkDeleted) {
            long count = ReportDao.getInstance().getCount(null);
            //采集上报结果，下一步操作
            UploadCollector.recordWhenUploadSuccess(time, list.size(), uploadCount, dataCount, count);
            LogUtil.i(TAG, "bigdata数据成功上报 [" + list.size() + "] 条,还剩下 [" + count + "] 条未上报");
            SharedPrefUtils.getInstance().saveKeyLongValue("last_quantity_time", System.currentTimeMillis());
            if (ConfigAgent.getReportConfig().isReportTip) {
                // Posted to the main thread so the notification is built outside the worker
                // thread.
                MainHandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        reportSuccussTip();
                    }
                });
            }
            int nextDataCount = computeNextDataCount(time,dataCount);
            reportHandler.next(uploadCount + 1, maxUploadCount, nextDataCount);
        } else {
            cacheList = list;
            long count = ReportDao.getInstance().getCount(null);
            // Set to the requested batch size, not the number of records actually sent.
            remainData = dataCount;
            UploadCollector.recordWhenUploadSuccessButDeleteFromDbFailed(time, list.size(), uploadCount, dataCount, count);
            LogUtil.e("bigdata upload data successfully but bulkDelete data from db failed,剩余 " + remainData);
            reportHandler.finish("bigdata upload data successfully but bulkDelete data from db failed");
        }
        LogUtil.i("bigdata delete uploaded data spent time [" + (SystemClock.elapsedRealtime() - queryStart) + "] ms");
    }

    private void onReportFailed(String message, List<DbRecord> list) { //采集器回调
        LogUtil.e("bigdata report data failed,data size:" + list.size());
        UploadCollector.recordWhenUploadFailed(message, list.size());
    }

    /**
     * 根据本次上传耗时计算下次上传的上报数据条数
     */
    private int computeNextDataCount(long timeSpent, int dataCount){
        if(timeSpent > 0 && timeSpent <=500){
            dataCount = dataCount*2;
            if(dataCount>1000){
                dataCount = 1000;
            }
        }else if(timeSpent > 500 && timeSpent <=5000){
            dataCount = dataCount + 100;
            if(dataCount>500){
                dataCount = 500;
            }
        }else if(timeSpent >= 10000){
            dataCount = dataCount/2;
            if(dataCount<50){
                dataCount = 50;
            }
        }
        LogUtil.i("upload task spent time [" + timeSpent + "] ms,next data count is:" + dataCount);
        return dataCount;
    }

    /**
     * Logs the whole body only for successful responses and closes it in finally even if reading
     * throws.
     */
    private void printResponseInfo(Response response) {
        if (response == null) {
            return;
        }
        if (response.isSuccessful()) {
            ResponseBody body = null;
            try {
                body = response.body();
                if (body != null) {
                    LogUtil.i("bigdata upload response:" + body.string());
                }
            } catch (IOException e) {
                LogUtil.e(e);
            } finally {
                if (body != null) {
                    body.close();
                }
            }
        }
    }

    /**
     * Fixed notification id 1 makes each success replace the previous tip; auto-cancel removes it
     * when tapped.
     */
    public void reportSuccussTip() {
        NotificationManager mManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setTicker("上报成功");
        builder.setSmallIcon(android.R.drawable.sym_def_app_icon);
        builder.setContentTitle("上报成功");
        builder.setContentText("大数据已上报成功");
        builder.setAutoCancel(true);
        if (mManager != null) {
            mManager.notify(1, builder.build());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "ReportIntentService.onDestroy");
    }

    /**
     * Inner class so it can build intents from the service's application context and update
     * remainData.
     */
    class ReportHandler {

        private boolean started;

        void start(String uploadTag, int reportMode){ //记录上报开始
            if(started){
                return;
            }
            started = true;
            UploadCollector.recordWhenUploadStarted(!TextUtils.isEmpty(uploadTag) ? uploadTag : "default_upload_tag", reportMode, WakelockManager.isUploadWakeHeld());
        }

        /**
         * The held time is read after the release, so it covers the lock's whole hold period.
         */
        void finish(String msg){ //记录上报结束并释放唤醒锁
            started = false;
            WakelockManager.releaseForUpload();
            long milliSeconds = WakelockManager.getUploadWakelockHeldTime();
            UploadCollector.recordWhenUploadFinished(msg, WakelockManager.isUploadWakeHeld(),milliSeconds);
            LogUtil.i("bigdata report finished,reason:" + msg + ",held time:" + WakelockManager.getUploadAllHeldTime());
        }

        /**
         * The threshold of 100 is checked against the whole table count, not only status-0
         * records. On the chaining path finish is not called, so the wake lock is not released
         * before the next run.
         */
        void next(int uploadCount, int maxUploadCount, int dataCount){ //剩余数据足够时启动下一次上报
            long count = ReportDao.getInstance().getCount(null);
            remainData = count;
            if (count >= 100) { //上报开始的规定数量
                UploadCollector.recordWhenUploadNext("next_upload", uploadCount, dataCount, WakelockManager.isUploadWakeHeld(), WakelockManager.getUploadWakelockHeldTime());
                Intent intent = new Intent(getApplicationContext(), ReportIntentService.class);
                intent.putExtra(UPLOAD_COUNT, uploadCount);
                intent.putExtra(MAX_UPLOAD_COUNT, maxUploadCount);
                intent.putExtra(DATA_COUNT, dataCount);
                intent.putExtra(UPLOAD_TAG, "next_upload");
                intent.putExtra(INNER_START, true);
                safeStartService(ContextUtils.getContext(), intent); //循环操作
                LogUtil.d("bigdata start next report service"); //大数据日志上报
            } else {
                String msg = "bigdata do not start next report,upload data count is less than 100,current count is:" + count;
                finish(msg);
                LogUtil.i(msg);
            }
        }
    }

    private void safeForegroud() {//保活操作，系统提升权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ForegroundUtil.popupForeground(this);
            Log.i(TAG, "service.startForeground finish");
        }
    }

    /**
     * Uses startForegroundService on API 26 and above and startService below; any exception is
     * logged and null is returned.
     */
    public static ComponentName safeStartService(Context context, Intent intent) {
        LogUtil.d(TAG, "sdk int " + Build.VERSION.SDK_INT);
        ComponentName componentName = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//保活操作
                componentName = context.startForegroundService(intent);
            } else {
                componentName = context.startService(intent);
            }
            if (null != componentName)
                LogUtil.i("start " + componentName.getShortClassName() + " successful");
            else LogUtil.i("start failed, componentName is null!");
        } catch (Exception e) {
            LogUtil.e(TAG, "startInnerService error: " + e);
        }
        return componentName;
    }
}
