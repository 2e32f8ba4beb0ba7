package com.brirevan.bigdata.report.upload.task;

import android.content.Context;
import android.os.SystemClock;

import com.brirevan.bigdata.report.analysis.interfaces.ISort;
import com.brirevan.bigdata.report.config.ConfigAgent;
import com.brirevan.bigdata.report.db.DbRecord;
import com.brirevan.bigdata.report.upload.UploadExecutor;
import com.brirevan.log.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

import okhttp3.Response;

/**
 * 把一批记录写成 JSON 文件，用 UploadExecutor 同步上传到上报地址
 */
public class ReportTask {

    private static final String TAG = "ReportTask";
    private static final long TIMEOUT = 30 * 1000L;

    private final Context context;

    public ReportTask(Context context) {
        this.context = context;
    }

    public ReportResponse startReport(List<DbRecord> records) {
        long start = SystemClock.elapsedRealtime();
        ISort sort = ConfigAgent.getReportConfig().sort;
        if (sort != null) {
            records = sort.sort(records);
        }
        File file = null;
        try {
            file = writeFile(records);
            UploadExecutor executor = new UploadExecutor.UploadPolicyBuilder()
                    .setUrl(ConfigAgent.getReportConfig().netEnvironment)
                    .setConnectTimeout(TIMEOUT)
                    .setReadTimeout(TIMEOUT)
                    .build();
            Response response = executor.uploadFile(file);
            long time = SystemClock.elapsedRealtime() - start;
            if (response.isSuccessful()) {
                return new ReportResponse(true, null, response, time);
            }
            String error = "http code " + response.code();
            response.close();
            return new ReportResponse(false, error, null, time);
        } catch (Exception e) {
            LogUtil.e(TAG, "bigdata upload failed", e);
            return new ReportResponse(false, e.toString(), null, SystemClock.elapsedRealtime() - start);
        } finally {
            if (file != null && !file.delete()) {
                LogUtil.w(TAG, "delete upload file failed:" + file);
            }
        }
    }

    private File writeFile(List<DbRecord> records) throws IOException, JSONException {
        JSONArray array = new JSONArray();
        for (DbRecord record : records) {
            JSONObject item = new JSONObject();
            item.put("id", record.getId());
            item.put("eventType", record.getEventType());
            item.put("functionName", record.getFunctionName());
            item.put("moduleName", record.getModuleName());
            item.put("packageName", record.getPackageName());
            item.put("trigTime", record.getTrigTime());
            item.put("duration", record.getDuration());
            item.put("sessionId", record.getSessionId());
            item.put("userId", record.getUserId());
            item.put("extend", record.getExtend());
            array.put(item);
        }
        File dir = new File(context.getCacheDir(), "bigdata");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, UUID.randomUUID().toString() + ".json");
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(array.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * 一次上传的结果
     */
    public static class ReportResponse {
        private final boolean successful;
        private final String error;
        private final Response response;
        private final long time;

        ReportResponse(boolean successful, String error, Response response, long time) {
            this.successful = successful;
            this.error = error;
            this.response = response;
            this.time = time;
        }

        public boolean isSuccessful() {
            return successful;
        }

        public String getError() {
            return error;
        }

        public Response getResponse() {
            return response;
        }

        /**
         * 本次上传耗时（毫秒）
         */
        public long getTime() {
            return time;
        }
    }
}
