/*
 * Downloads an APK from a URL given in the start intent, shows progress in an ongoing notification
 * and installs the file when done. onHandleIntent checks a static downloading flag and
 * connectivity. It then either posts an event asking for confirmation on a non-Wi-Fi network or
 * starts ApkDownloader with the free external storage size. Start, confirmation, success and
 * failure are posted as AlipayApkEvent on the default EventBus. The notification is removed on
 * success and when the service is destroyed.
 */
package com.brirevan.h5.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.brirevan.common.notifition.NotificationConstant;
import com.brirevan.common.util.ForegroundUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.h5.event.AlipayApkEvent;
import com.brirevan.h5.download.ApkDownloader;
import com.brirevan.h5.R;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class AlipayApkService extends IntentService {

    /**
     * Intent extra keys: the download URL, and a boolean that skips the non-Wi-Fi confirmation.
     */
    public static final String EXTRA_DOWNLOAD_URL_KEY =
            "AlipayApkService.EXTRA_DOWNLOAD_URL";
    public static final String EXTRA_DOWNLOAD_ANYWAY_KEY =
            "AlipayApkService.EXTRA_DOWNLOAD_ANYWAY";
    
    /**
     * One id is used for both notify and cancel, so each progress update replaces the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 100;
    
    /**
     * Static, so it is shared across service instances. It blocks new intents while a download
     * runs, and this class clears it only in the downloader's success and error callbacks.
     */
    public static boolean downloading;
    private String downloadUrl;
    /**
     * Last percentage shown; notification updates are skipped until progress moves by at least one
     * whole percent.
     */
    private int lastProgress;
    private NotificationManager notificationManager = null;
    /**
     * Built lazily on the first progress callback.
     */
    private Notification notification;

    public AlipayApkService() {
        super("AlipayApkService");
    }

    @Override public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 on, ForegroundUtil.popupForeground is called at creation; older versions
        // skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ForegroundUtil.popupForeground(this);
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        cancelNotification();
    }

    @Override protected void onHandleIntent(Intent intent) {
        LogUtil.d("onHandleIntent");
        // An intent that arrives while a download runs is dropped without any event or toast.
        if (downloading) {
            return;
        }
        
        if (!NetworkUtil.isConnectToNet(this)) {
            // When offline, only a network error toast is shown; no event is posted and the URL is
            // not stored.
            ToastUtil.toastNormal(R.string.net_error, 0);
            return;
        }
        
        boolean downloadAnyway = intent.getBooleanExtra(EXTRA_DOWNLOAD_ANYWAY_KEY, false);
        downloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL_KEY);
        //在非wifi网络且未要求强制下载时，需要提醒用户
        if (!NetworkUtil.isWifiNet(this) && !downloadAnyway) {
            // Posts event code 100 with the URL as msg and -1 as error code; nothing is downloaded
            // in this branch, although downloadUrl has already been stored.
            postEvent(100, downloadUrl, -1);
        } else {
            startDownload();
        }
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        LogUtil.d("downloadAPK downloadUrl = " + downloadUrl);
        // An empty or null URL ends quietly, before any event or the downloading flag.
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        // Without mounted external storage, the not-enough-space message is shown and no event is
        // posted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.toastNormal(R.string.alipay_apk_space_not_enough, 0);
            return;
        }
        // Code 101 marks the start; it is posted before the flag is set and progress is reset.
        postEvent(101, "", -1);
        setDownloading(true);
        lastProgress = 0;
        // Passes the current free external bytes along with the URL; the listener below drives the
        // notification, the events and the install.
        ApkDownloader.getInstance().download(downloadUrl, getAvailableBytes(),
                new ApkDownloader.DownloadListener() {

                    @Override public void onProgress(long currentSize, long fileSize) {
                        updateProgress(currentSize, fileSize);
                    }

                    @Override public void onSuccess(File downloadFile) {
                        LogUtil.d("onFinish downloadFile " + downloadFile.getAbsolutePath());
                        // Success clears the flag and the notification before posting code 103,
                        // then installs only if the file still exists.
                        clearDownloading();
                        cancelNotification();
                        postEvent(103, null, -1 );
                        if (downloadFile.exists()) {
                            ApkDownloader.installApk(downloadFile, AlipayApkService.this);
                        }
                    }

                    @Override public void onError(int errorCode, String error) {
                        LogUtil.d("downloadAPK errorCode " + errorCode + "---error = "
                                + error);
                        clearDownloading();
                        // Failure posts code 102 with the downloader's message and code; the
                        // notification is not cancelled here and stays until onDestroy.
                        postEvent(102, error, errorCode);
                    }
                });
    }

    /**
     * 获取可用存储空间
     */
    private long getAvailableBytes() {
        String status = Environment.getExternalStorageState();
        long size = 0;
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Free space is block size times available blocks, multiplied as long values: 4096
            // bytes × 1,000,000 blocks gives 4,096,000,000, which exceeds the int range. The
            // method returns 0 when storage is not mounted.
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            size =  blockSize * availableBlocks;
        }
        return size;
    }

    /**
     * These helpers write the static field, so the state is shared by every instance in the
     * process.
     */
    private static void clearDownloading() {
        setDownloading(false);
    }

    private static void setDownloading(boolean downloading) {
        AlipayApkService.downloading = downloading;
    }
    
    private void initNotification(){
        // The download progress shows in an ongoing notification on the download channel.
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_alipay_download);
        notification = new NotificationCompat.Builder(this, NotificationConstant.NOTIFICAION_CHANNEL.CHANNEL_XTC_DOWNLOAD)
                .setSmallIcon(R.drawable.xtc_small_icon)
                .setContent(contentView)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }

    private void updateProgress(long currentSize, long fileSize) {
        // The notification is built on the first progress callback, so a download that never
        // reports progress never shows one.
        if (notification == null) {
            initNotification();
        }
        // A total of zero would make the division below divide by zero, so the update is skipped.
        if (fileSize == 0) {
            return;
        }
        // Sizes beyond the total are ignored, which keeps the percentage within 0 to 100.
        if (currentSize > fileSize) {
            return;
        }
        // Multiplied in long before dividing: 5,242,880 of 20,971,520 bytes gives 524,288,000 /
        // 20,971,520 = 25.
        int result = (int) (currentSize * 100L / fileSize);
        // Only a rise of at least one percent is shown: with lastProgress at 25, a result of 25 is
        // skipped and 26 is shown.
        if (result - lastProgress < 1) {
            return;
        }
        LogUtil.d("updateProgress result = " + result);
        lastProgress = result;
        if (notification == null) {
            return;
        }
        notification.contentView.setTextViewText(R.id.tv_progress, result + "%");
        // The bar takes the raw byte counts cast to int as its maximum and position; the text
        // label shows the percentage.
        notification.contentView.setProgressBar(R.id.notification_progress, (int) fileSize, (int) currentSize, false);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }
    
    
    private void cancelNotification(){
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }
    
    /**
     * Wraps the code, message and error code in one AlipayApkEvent; this class uses the codes 100
     * to 103.
     */
    private void postEvent(int eventCode, String msg, int errCode){
        AlipayApkEvent alipayApkEvent = new AlipayApkEvent();
        alipayApkEvent.setType(eventCode);
        alipayApkEvent.setMsg(msg);
        alipayApkEvent.setErrorCode(errCode);
        EventBus.getDefault().post(alipayApkEvent);
    }
    
}
