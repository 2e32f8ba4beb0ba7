/*
 * Runs an app update as a started Android service. Each start intent carries an AppVersion as JSON
 * and a serialized UpdateParam; any running DownloadTask is cancelled, and a new one downloads the
 * APK unless there is only a mobile connection and traffic is not accepted. The start path and the
 * download callbacks write one static UpdateStatus and post it on EventBus, so UI code can follow
 * it or read it through getUpdateStatus. After a successful download the file is checked, its
 * signature is verified on an IO thread, an installer is chosen by publish type, and the service
 * stops itself. A connectivity receiver, registered in onCreate and removed in onDestroy, hands
 * the update back to the installer when the network returns.
 */
package com.brirevan.appsetting.model.imodel.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.brirevan.appsetting.model.imodel.verify.ApkSignatureChecker;
import com.brirevan.appsetting.update.download.DownloadTask;
import com.brirevan.appsetting.update.download.InstallResultHelper;
import com.brirevan.appsetting.helper.util.AppUpdateUtil;
import com.brirevan.appsetting.install.provider.SilentUpdateProvider;
import com.brirevan.appsetting.update.handler.DefaultUpdateHandler;
import com.brirevan.appsetting.update.updater.UpdateDialogManager;
import com.brirevan.appsetting.update.handler.UpdateHandler;
import com.brirevan.appsetting.R;
import com.brirevan.appsetting.model.entities.net.update.AppVersion;
import com.brirevan.appsetting.model.entities.net.update.UpdateParam;
import com.brirevan.appsetting.model.entities.net.update.UpdateStatus;
import com.brirevan.appsetting.ui.activity.update.UpdateInfoActivity;
import com.brirevan.common.Constants;
import com.brirevan.common.base.AppActivityManager;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.notifition.NotificationChannelUtil;
import com.brirevan.common.notifition.NotifyUtil;
import com.brirevan.common.util.ForegroundUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.ResUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description：更新服务，无绑定逻辑
 */
public class UpdateService extends Service implements DownloadTask.DownloadListener {
    /**
     * Update handler built from the current AppVersion at each accepted start; the connectivity
     * receiver uses it to show the no-WiFi dialog or resume the update, while installation goes
     * through the handler picked by selectInstaller.
     */
    private               UpdateHandler     mInstaller;
    /**
     * Download owned by the service: non-null means it is running, or finished but not yet
     * checked. A new start cancels it, onDestroy cancels it and reports FAILED, and
     * handleDownloadSuccess clears it after the signature check.
     */
    private               DownloadTask mDownloadTask;

    private static final String TAG = "UpdateService";

    /**
     * 通知Id
     */
    private static final int NOTIFICATION_ID = 99;
    /**
     * Counts CONNECTIVITY_ACTION broadcasts since registration, so the first one, delivered right
     * after registerReceiver, can be ignored; onDestroy resets it to 0.
     */
    private int     mConnectivityCount = 0;
    /**
     * Version and parameters from the last start intent that parsed; a later bad intent leaves
     * them unchanged.
     */
    private AppVersion mAppVersion;
    private UpdateParam mUpdateParam;

    /**
     * One static instance shared by every service instance and caller: updateStatus mutates it and
     * posts that same object, so getUpdateStatus returns the live state, not a copy. It starts
     * idle with the notification flag off.
     */
    private static UpdateStatus sUpdateStatus = new UpdateStatus(false, UpdateService.STATUS_IDLE);

    /**
     * final Status：where the download task failed or canceled
     */
    public static final int STATUS_FAILED = 2;
    /**
     * non-final Status：idle
     */
    public static final int STATUS_IDLE = 0;
    /**
     * final Status：where the download task completed successfully
     */
    public static final int STATUS_SUCCESS = 1;
    /**
     * non-final Status：downloading
     */
    public static final int STATUS_DOWNLOADING = 3;
    /**
     * 通知栏参数
     */
    private NotificationManager mNotificationManager = null;
    /**
     * Built by createProgressNotification but shown only once updateNotificationProgress posts it;
     * stays null when the loading notification is off.
     */
    private Notification        mNotification;

    /**
     * Intent extra keys: VERSION_INFO carries the AppVersion serialized as JSON, and UPDATE_PARAM
     * carries an UpdateParam as a Serializable extra.
     */
    public static final String VERSION_INFO = "version_info";
    public static final String UPDATE_PARAM = "update_param";
    private static boolean sHasStarted;

    @Override
    public void onProgress(int progress) {
        // The same flag made onStartCommand build mNotification, so the notification exists
        // whenever progress is drawn.
        if (null != mUpdateParam && mUpdateParam.isShowLoadingNotification()) {
            updateNotificationProgress(progress);
        }
    }

    @Override
    public void onSuccess() {
        LogUtil.i(TAG, "DOWNLOAD_SUCCESS");
        handleDownloadSuccess();
    }

    @Override
    public void onFailed() {
        LogUtil.i(TAG, "DOWNLOAD_FAILED");
        updateStatus(STATUS_FAILED);
    }

    @Override
    public void onPaused() {
        LogUtil.i(TAG, "DOWNLOAD_PAUSED");
        // A paused download is reported the same way as a failure, so listeners only ever see
        // FAILED for it.
        updateStatus(STATUS_FAILED);
    }

    @Override
    public void onCanceled() {
        LogUtil.i(TAG, "DOWNLOAD_CANCELED");
        updateStatus(STATUS_FAILED);
    }

    /**
     * 安装apk
     * 流程：1、检测Apk完整性  2、校验Apk合法性  3、安装
     */
    private void handleDownloadSuccess() {
        // A missing or incomplete APK ends with FAILED before any signature work.
        boolean apkDownloaded = AppUpdateUtil.isApkDownloaded(mAppVersion);
        if (!apkDownloaded) {
            updateStatus(STATUS_FAILED);
            return;
        }
        // The signature check runs on an IO thread and its result arrives on the main thread,
        // where the installer and UI calls below run.
        Observable<Boolean> verifyObservable = createVerifyObservable(this, mAppVersion);
        verifyObservable.subscribe(new Subscriber<Boolean>() {
            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "dealDownloadSuccess --> 检测 apk 文件 失败 " + e);
                // Errors thrown during verification land here: FAILED is posted and the service
                // stops.
                updateStatus(STATUS_FAILED);
                stopSelf();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Boolean valid) {
                LogUtil.i(TAG, "dealDownloadSuccess --> apk 合法性:" + valid);
                if (valid) {
                    // The installer depends on whether app update is supported and on the
                    // version's publish type; STATUS_SUCCESS is posted even when no installer is
                    // returned.
                    UpdateHandler installer = selectInstaller(UpdateService.this, mAppVersion);
                    if (installer != null) {
                        installer.startUpdateWithParam(UpdateService.this, mUpdateParam, mAppVersion);
                    }
                    updateStatus(STATUS_SUCCESS);
                } else {
                    // A rejected APK is moved to the error directory, and the top activity shows
                    // an install failure.
                    AppUpdateUtil.moveApkToErrorDir(mAppVersion);
                    InstallResultHelper.showInstallFailed(AppActivityManager.getInstance().getTopActivity());
                    updateStatus(STATUS_FAILED);

                }
                // Clearing the task before stopSelf keeps onDestroy from cancelling it and posting
                // FAILED over the result just reported.
                mDownloadTask = null;
                stopSelf();
            }
        });
    }

    /**
     * 调用startService, 通知 UpdateService 来进行下载升级版本操作
     */
    public static void startUpdateService(Context context, Intent intent) {
        // On O and above the service must be started as a foreground service, which is why
        // onStartCommand begins with safeForegroud.
        final int sdk = android.os.Build.VERSION.SDK_INT;
        LogUtil.d("sdk int " + sdk);
        ComponentName componentName;
        if (sdk >= Build.VERSION_CODES.O) {
            componentName = context.startForegroundService(intent);
        } else {
            componentName = context.startService(intent);
        }
        // A null ComponentName means the system found no such service; this is only logged, and
        // the caller gets no result.
        if (componentName != null) {
            LogUtil.i("start UpdateService successful");
        } else {
            LogUtil.i("start UpdateService failed,componentName is null!");
        }
    }

    private BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)
                    && ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                LogUtil.i(TAG, "onReceive --> action : " + action);
                mConnectivityCount++;
                // 如果是刚刚注册成功收到的广播, 直接过滤掉
                if (mConnectivityCount == 1) {
                    return;
                }
                boolean isCurrentWifiConnected = NetworkUtil.isWifiConnected(context);
                boolean isCurrentMobileConnected = NetworkUtil.isMobileConnected(context);
                boolean isConnected = NetworkUtil.isConnectToNet(context);
                // Without an accepted start there is no version to resume, so the broadcast is
                // ignored.
                if (mUpdateParam == null) {
                    LogUtil.i(TAG, "onReceive --> updateParam is null");
                    return;
                }
                // With the loading notification on, the traffic rule is checked before resuming;
                // without it, any connection hands the update back to the installer with no
                // traffic check here.
                if (mUpdateParam.isShowLoadingNotification()) {
                    // On a mobile-only connection where traffic is not accepted, the update is not
                    // resumed, and the no-WiFi dialog appears only while UpdateInfoActivity is in
                    // the foreground.
                    if (isCurrentMobileConnected && !isCurrentWifiConnected && !mUpdateParam.isAcceptTraffic()) {
                        if (UpdateInfoActivity.isForeground) {
                            mInstaller.showNoWifiUpdateDialog(context, mAppVersion);
                        }
                        return;
                    }
                    if (isConnected) {
                        mInstaller.startUpdateService(context, mAppVersion, mUpdateParam);
                    }
                } else {
                    if (isConnected) {
                        mInstaller.startUpdateService(context, mAppVersion, mUpdateParam);
                    }
                }
            }
        }
    };

    @Override
    public void onCreate() {
        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The broadcast permission limits delivery to senders holding that permission; the
        // receiver stays registered for the service's lifetime and is removed in onDestroy.
        registerReceiver(mConnectivityReceiver, connectivityFilter, Constants.BroadcastPermission.Permission_Name, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Runs first, before the null-intent path too, so the foreground step follows every start
        // made through startForegroundService.
        safeForegroud();
        if (intent != null) {
            // 重新传入参数，先取消目前的下载任务，再重新下载
            if (mDownloadTask != null) {
                mDownloadTask.cancel();
                mDownloadTask = null;
            }
            UpdateParam tempUpdateParam = (UpdateParam) intent.getSerializableExtra(UPDATE_PARAM);
            String json = intent.getStringExtra(VERSION_INFO);
            AppVersion tempAppVersion = JsonUtil.fromJSON(json, AppVersion.class);
            LogUtil.i(TAG, "onStartCommand --> tempAppVersion : " + tempAppVersion + ", tempUpdateParam : " + tempUpdateParam);
            // If either extra is missing, the start fails. The old download was already cancelled
            // above, so nothing keeps running, and mAppVersion and mUpdateParam keep their
            // previous values.
            if (tempUpdateParam == null || tempAppVersion == null) {
                updateStatus(STATUS_FAILED);
                return super.onStartCommand(intent, flags, startId);
            }
            mAppVersion = tempAppVersion;
            mUpdateParam = tempUpdateParam;
            // Rebuilt at each start from the new version, so the connectivity receiver acts on
            // this version.
            mInstaller = AppUpdateUtil.createUpdateProvider(this, mAppVersion);
            // The shared status records whether the loading notification is shown, so listeners
            // can tell whether progress appears there.
            sUpdateStatus.setShowNotification(mUpdateParam.isShowLoadingNotification());
            if (mUpdateParam.isShowLoadingNotification()) {
                createProgressNotification();
            }
            // On mobile data without accepted traffic, no task starts and FAILED is posted; the
            // connectivity receiver may hand the update to the installer later.
            if (NetworkUtil.isCurrentMobileConnected(this) && !mUpdateParam.isAcceptTraffic()) {
                LogUtil.e(TAG,
                        "onStartCommand -->  当前为流量连接 但是不允许流量下载");
                updateStatus(STATUS_FAILED);
            } else {
                // Downloads from this version's URL through a temp file path into the APK path for
                // this version, reporting back through this service's listener methods.
                mDownloadTask = new DownloadTask(AppUpdateUtil.getApkFilePath(mAppVersion), AppUpdateUtil.getTempFilePath(), AppUpdateUtil.getDownloadUrl(mAppVersion), this);
                mDownloadTask.execute();
                updateStatus(STATUS_DOWNLOADING);
            }
        } else {
            LogUtil.e(TAG, "onStartCommand -->  Intent is null");
            updateStatus(STATUS_FAILED);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 更新状态
     *
     * @param status 状态码
     */
    private void updateStatus(int status) {
        // Mutates the shared status and posts that same object on the default EventBus; a
        // subscriber that keeps the object will also see later states, because the next call
        // changes it in place.
        sUpdateStatus.setStatus(status);
        EventBus.getDefault().post(sUpdateStatus);
    }

    /**
     * 获取更新状态
     */
    public static UpdateStatus getUpdateStatus() {
        return sUpdateStatus;
    }

    private void safeForegroud() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.O) {
            // create new notification to start start foreground
            ForegroundUtil.popupForeground(this);
        }
    }

    /**
     * 创建通知栏进度条，适配8.0，8.0+需要创建通知渠道
     */
    private void createProgressNotification() {
        // 定义下拉通知栏时要展现的内容信息
        Intent notificationIntent = new Intent(this, this.getApplicationInfo().getClass());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and replaces
        // its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 用户最终看到的提示信息
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On O and above a notification needs a channel, so channel 1400 is created before the
        // builder asks for its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotifyUtil.init(getApplicationContext());
            NotifyUtil.createNotificationChannel(1400);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), NotificationChannelUtil.getChannelId(this, 1400));
        // The custom layout holds the text and image set here, plus the percentage and progress
        // bar that updateNotificationProgress fills in.
        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.setting_update_notification);
        String text = ResUtil.getString(this, R.string.about_app_update_apk_is_downloading, getResources().getString(AppFunSupportUtil.getAppNameId()));
        contentView.setTextViewText(R.id.notification_text1, text);
        contentView.setImageViewResource(R.id.notification_image,
                AppFunSupportUtil.getIcon());

        builder.setSmallIcon(AppFunSupportUtil.getSmallIcon());
        builder.setTicker(ResUtil.getString(this, R.string.about_app_update_apk_is_downloading, getResources().getString(AppFunSupportUtil.getAppNameId())));
        builder.setAutoCancel(false);
        // Ongoing and not auto-cancelled, so the user cannot dismiss it while the download runs;
        // onDestroy removes it.
        builder.setOngoing(true);
        builder.setContentIntent(contentIntent);
        builder.setCustomContentView(contentView);
        mNotification = builder.build();
    }

    /**
     * 更新下载进度
     */
    private void updateNotificationProgress(int progress) {
        // Progress is used directly as a percent out of 100: 42 becomes the text 42% and a bar at
        // 42 of 100. Each call re-posts under NOTIFICATION_ID and replaces the earlier
        // notification.
        String progressPercent = progress + "%";
        mNotification.contentView.setTextViewText(R.id.tv_progress, progressPercent);
        mNotification.contentView.setProgressBar(R.id.notification_progress, 100,
                progress, false);
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy --> UpdateService destroy.");
        if (mDownloadTask != null) {
            mDownloadTask.cancel();
            // Only reports FAILED when a task still exists; the task is cleared once a downloaded
            // APK has been checked.
            updateStatus(STATUS_FAILED);
        }
        if (mNotificationManager != null) {
            // 99 is NOTIFICATION_ID, so this removes the progress notification.
            mNotificationManager.cancel(99);
        }
        // 取消注册
        unregisterReceiver(mConnectivityReceiver);
        // Reset so that a later registration again skips its first broadcast.
        mConnectivityCount = 0;
        super.onDestroy();
    }


    /**
     * 异步校验 ,Rx
     */
    Observable<Boolean> createVerifyObservable(final Context context, final AppVersion appVersion) {
        // Rx 异步
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Checks the downloaded file against the sign value from the version info on the
                // IO scheduler set below; a throw from the checker reaches the subscriber's
                // onError.
                String apkFilePath = AppUpdateUtil.getApkFilePath(appVersion);
                boolean result = ApkSignatureChecker.verifySignature(context, apkFilePath, appVersion.getSign());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 三种类型 App更新机制
     */
    private UpdateHandler selectInstaller(Context context, AppVersion version) {
        // With no version there is no installer. When app update is not supported, the dialog
        // manager is used; otherwise publish type 1 uses the default handler singleton, and any
        // other type, such as 2, gets a new SilentUpdateProvider.
        if (version == null) {
            return null;
        }
        if (!AppFunSupportUtil.isSupportAppUpdate()) {
            return UpdateDialogManager.getInstance(context);
        } else {
            switch (version.getPublishType()) {
                case 1:
                    return DefaultUpdateHandler.getInstance();
                default:
                    return new SilentUpdateProvider();
            }
        }
    }
}
