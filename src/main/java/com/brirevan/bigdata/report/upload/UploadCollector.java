package com.brirevan.bigdata.report.upload;

import com.brirevan.log.LogUtil;

/**
 * 记录上报过程（触发、开始、成功、失败、结束），写入日志
 */
public class UploadCollector {

    private static final String TAG = "UploadCollector";

    private UploadCollector() {
    }

    public static void recordWhenUploadTrigger(String reason, int reportMode) {
        LogUtil.i(TAG, "upload trigger, reason:" + reason + ", reportMode:" + reportMode);
    }

    public static void recordWhenUploadStopped(String reason, int reportMode) {
        LogUtil.i(TAG, "upload stopped, reason:" + reason + ", reportMode:" + reportMode);
    }

    public static void recordWhenUploadStarted(String uploadTag, int reportMode, boolean wakeHeld) {
        LogUtil.i(TAG, "upload started, tag:" + uploadTag + ", reportMode:" + reportMode + ", wakelock held:" + wakeHeld);
    }

    public static void recordWhenUploadFinished(String msg, boolean wakeHeld, long heldTime) {
        LogUtil.i(TAG, "upload finished:" + msg + ", wakelock held:" + wakeHeld + ", held time:" + heldTime);
    }

    public static void recordWhenUploadNext(String uploadTag, int uploadCount, int dataCount, boolean wakeHeld, long heldTime) {
        LogUtil.i(TAG, "upload next, tag:" + uploadTag + ", upload count:" + uploadCount + ", data count:" + dataCount
                + ", wakelock held:" + wakeHeld + ", held time:" + heldTime);
    }

    public static void recordWhenDeleteBeforeUpload(int cacheSize, int deleteCount) {
        LogUtil.i(TAG, "delete before upload, cached:" + cacheSize + ", deleted:" + deleteCount);
    }

    public static void recordWhenUploadSuccess(long time, int size, int uploadCount, int dataCount, long remain) {
        LogUtil.i(TAG, "upload success, time:" + time + ", size:" + size + ", upload count:" + uploadCount
                + ", data count:" + dataCount + ", remain:" + remain);
    }

    public static void recordWhenUploadSuccessButDeleteFromDbFailed(long time, int size, int uploadCount, int dataCount, long remain) {
        LogUtil.w(TAG, "upload success but delete failed, time:" + time + ", size:" + size + ", upload count:"
                + uploadCount + ", data count:" + dataCount + ", remain:" + remain);
    }

    public static void recordWhenUploadFailed(String message, int size) {
        LogUtil.w(TAG, "upload failed:" + message + ", size:" + size);
    }
}
