/*
 * Handles background tasks delivered as start intents: IM pushes, account refreshes, offline
 * (logged-out) notices and plain triggers. The static startTask and sendTriggerTask helpers put
 * the task type, an offline type and an optional push JSON into an Intent and start this service;
 * onStartCommand first asks for foreground status on Android O and later, then switches on the
 * task type. An IM push is parsed into a PushMessage and offered to WeichatApi first; if not
 * consumed, it is converted and routed by message type to log upload, version, offline, contact,
 * grey-server, official or notification handling. registerImListener installs one static listener
 * that feeds incoming IM pushes back into the service as TASK_RECEIVE_IM tasks. InnerService is a
 * helper that goes foreground with an empty notification and then stops itself straight away.
 */
package com.drabeza.watch.teacher;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.drabeza.watch.teacher.bean.PushOffline;
import com.drabeza.watch.teacher.ui.widget.notifition.ChannelHelper;
import com.drabeza.watch.teacher.ui.widget.notifition.NotificationHelper;
import com.brirevan.common.notifition.NotifyUtil;
import com.brirevan.common.push.ModelConvert;
import com.brirevan.common.push.bean.ImAndroid;
import com.brirevan.common.push.bean.ImMessage;
import com.brirevan.common.push.bean.ImMessageData;
import com.brirevan.common.push.bean.ImNotification;
import com.brirevan.common.util.ForegroundUtil;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.IAccountService;
import com.brirevan.component.api.account.MobileAccountApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.appsetting.AppSettingApi;
import com.brirevan.component.api.appsetting.LogUploadApi;
import com.brirevan.component.api.contactlist.ContactListApi;
import com.brirevan.component.api.imphone.ImPhoneApi;
import com.brirevan.component.api.imphone.listener.OnImReceiverListener;
import com.brirevan.component.api.official.OfficialMsgApi;
import com.brirevan.component.api.wechat.WeichatApi;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.component.serviceimpl.init.InitServiceImpl;
import com.brirevan.http.HttpConfig;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;

import rx.Subscriber;

public class WatchSystemService extends Service {

    /**
     * Notification id used by InnerService's startForeground call.
     */
    private static final int NOTIFICATION_ID = 0x523;
    /**
     * Carries the push JSON for TASK_RECEIVE_IM and the offline text for OFFLINE tasks.
     */
    public static final String PUSH_DATA_EXTRA = "com.brirevan.watch.im.push.data";
    public static final String OFFLINE_TYPE_EXTRA = "OFFLINE_TYPE";
    private static final String TAG = "WatchSystemService";
    /**
     * Static, so it lives across service instances; onDestroy releases it through
     * recycleNotifyBitmap.
     */
    private static Bitmap notifyBitmap;
    /**
     * Created once and then reused, so repeated registerImListener calls hand ImPhoneApi the same
     * instance.
     */
    private static OnImReceiverListener sOnImReceiverListener;

    /**
     * Task codes read by onStartCommand; a start intent without this extra reads as 0 and falls
     * into the default branch.
     */
    public static final String TASK_TYPE_EXTRA = "TASK_TYPE";
    public static final int TASK_RECEIVE_IM = 1;
    public static final int TASK_REFRESH_ACCOUNT = 2;
    public static final int OFFLINE = 3;
    public static final int TASK_TRIGGER = 4;

    /**
     * Creates its notification channel on Android O and later, goes foreground with an empty
     * notification, and stops itself in onCreate; START_NOT_STICKY keeps the system from
     * restarting it.
     */
    public static class InnerService extends Service {

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            try {
                NotificationHelper.init(this);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    NotificationHelper.createNotificationChannel(1200);
                }
                String channelId = ChannelHelper.getChannelId(this, 1200);
                startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, channelId).build());
            } catch (Throwable e) {
                LogUtil.e(TAG, e);
            }
            LogUtil.i("inner service onCreate...");
            stopSelf();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            LogUtil.i("inner service onStartCommand...");
            return START_NOT_STICKY;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            LogUtil.i("inner service destroy!");
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called before the null-intent check, so every start, including a system restart with a
        // null intent, goes through the foreground step on Android O and later.
        safeForegroud();
        // A null intent carries no task, so only the default return value is produced.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        int taskType = intent.getIntExtra(TASK_TYPE_EXTRA, 0);
        LogUtil.i("taskType:" + taskType);
        switch (taskType) {
            case TASK_RECEIVE_IM:
                String pushData = intent.getStringExtra(WatchSystemService.PUSH_DATA_EXTRA);
                LogUtil.i(TAG, "receive data in service:" + pushData);
                if (TextUtils.isEmpty(pushData)) {
                    LogUtil.e(TAG, "im msg is empty.");
                    return super.onStartCommand(intent, Service.START_STICKY, startId);
                }
                handlePushMessage(pushData);
                break;
            case TASK_REFRESH_ACCOUNT:
                notifyApplicationRefresh();
                break;
            case OFFLINE:
                int offlineType = intent.getIntExtra(OFFLINE_TYPE_EXTRA, -1);
                String offlineContent = intent.getStringExtra(PUSH_DATA_EXTRA);
                // -1 is both the getIntExtra default and what startTask(context, taskType) stores,
                // so startTask(ctx, OFFLINE) without an offline type does nothing here.
                if (offlineType != -1) {
                    try {
                        // The account component is looked up through Router; if it is not
                        // registered, ComponentNotFoundException is logged and the task ends.
                        Router.getService(IAccountService.class).dealOffLineSkip(getApplicationContext(), offlineType, offlineContent);
                    } catch (ComponentNotFoundException e) {
                        LogUtil.e(e);
                    }
                }
                break;
            case TASK_TRIGGER:
                LogUtil.d("TRIGGER_SERVICE do nothing");
                break;
            default:
                LogUtil.e("unknow task type:" + taskType);
        }
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    private void safeForegroud() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            ForegroundUtil.popupForeground(this);
            LogUtil.i(TAG, "service.startForeground finish");
        }
    }

    /**
     * Handles TASK_REFRESH_ACCOUNT by having the application rebuild its IM data source.
     */
    private void notifyApplicationRefresh() {
        XtcApplication application = (XtcApplication) getApplication();
        if (null == application) {
            LogUtil.e("application is null.");
            return;
        }
        application.initImDataSource();
    }

    private void handlePushMessage(String pushData) {
        // Malformed JSON gives a null message, which is logged and dropped.
        PushMessage msg = JsonUtil.fromJSON(pushData, PushMessage.class);
        LogUtil.i(TAG, "receiver the syncMessage:" + msg);
        if (msg == null) {
            LogUtil.w(TAG, "translateImMsg syncMessage == null");
            return;
        }
        // WeichatApi sees the raw message first; a true result means it consumed the message, and
        // type dispatch is skipped.
        if (WeichatApi.onReceivePushMessage(msg)) {
            return;
        }
        dispatchImMessage(ModelConvert.toImMessageData(this, msg));
    }

    @Override
    public void onCreate() {
        LogUtil.d(TAG, "on create");
        safeForegroud();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        recycleNotifyBitmap();
        super.onDestroy();
    }

    /**
     * The listener captures the context passed on the first call only; later calls reuse it with
     * that first context, but still register it with ImPhoneApi each time.
     */
    public static void registerImListener(final Context context) {
        LogUtil.d(TAG, "initImListener");
        if (sOnImReceiverListener == null) {
            sOnImReceiverListener = new OnImReceiverListener() {
                @Override
                public void onReceiver(String pushData) {
                    // Incoming pushes are not handled on the listener's thread; they are sent back
                    // to this service with no offline type.
                    startTask(context, WatchSystemService.TASK_RECEIVE_IM, -1, pushData);
                }
            };
        }
        LogUtil.d(TAG, "register im: " + sOnImReceiverListener);
        ImPhoneApi.registerListener(sOnImReceiverListener);
    }

    /**
     * Sends only a task type; onStartCommand just logs TASK_TRIGGER, so the effect is the service
     * start itself, including the foreground step.
     */
    public static void sendTriggerTask(Context context) {
        Intent intent = new Intent(context, WatchSystemService.class);
        intent.putExtra(TASK_TYPE_EXTRA, TASK_TRIGGER);
        CommonBiz.safeStartService(context, intent);
    }

    public static void startTask(Context context, int taskType) {
        startTask(context, taskType, -1, null);
    }

    public static void startTask(Context context, int taskType, int offlineType) {
        startTask(context, taskType, offlineType, null);
    }

    /**
     * The offline type is always stored, but push data only when non-empty, so an empty string
     * arrives in onStartCommand as a missing extra; start failures are logged rather than thrown.
     */
    public static void startTask(Context context, int taskType, int offlineType, String pushData) {
        Intent intent = new Intent(context, WatchSystemService.class);
        intent.putExtra(TASK_TYPE_EXTRA, taskType);
        intent.putExtra(OFFLINE_TYPE_EXTRA, offlineType);
        if (!TextUtils.isEmpty(pushData)) {
            intent.putExtra(PUSH_DATA_EXTRA, pushData);
        }
        try {
            LogUtil.i(TAG, TAG + " 启动:" + intent);
            CommonBiz.safeStartService(context, intent);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * 分发平台推送MessageData
     */
    private void dispatchImMessage(ImMessageData imMessageData) {
        ImMessage imMessage = imMessageData.getMessage();
        LogUtil.d("receiver the messageData:" + imMessageData);
        // The Integer type is checked for null before it is unboxed into an int below.
        if (imMessage == null || imMessage.getType() == null) {
            LogUtil.w("imMessage:" + imMessage);
            return;
        }
        LogUtil.d("receiver the imMessage: " + imMessage);
        int type = imMessage.getType();
        switch (type) {
            // 上传策略
            case 310:
                LogUploadApi.dealUploadStrategy(getApplicationContext(), imMessage.getContent());
                break;
            // 版本兼容推送
            case 114:
                LogUtil.i("版本兼容推送  imMessage = " + JsonUtil.toJSON(imMessage));
                AppSettingApi.dealVersionCompatibleMessage(this, imMessageData);
                break;
            // 用户被挤下线
            case 43:
                dealOfflineMessage(imMessageData);
                break;
            // 联系人类型
            case 20010:
            case 20011:
                ContactListApi.dealContactListPushMessage(getApplicationContext(), imMessage);
                break;
            // 切换到灰度服务器
            case 619385:
                LogUtil.i("receive update gray code:" + imMessageData);
                switchToGreyServer();
                break;
            //官方推送平台消息
            case 49:
                LogUtil.i("官方推送平台消息：");
                OfficialMsgApi.dealOfficialMsg(imMessageData);
                break;
            default:
                LogUtil.w("has not deal im message");
                // Types not listed are offered to the chat (it consumes 450, files the server
                // removed); the rest fall back to a plain notification built from the message's
                // Android payload.
                if (WeichatApi.onReceiveImMessage(imMessage)) {
                    break;
                }
                showNotification(getApplicationContext(), imMessage);
                break;
        }
    }


    private void switchToGreyServer() {
        // A failed lookup and a null result both end here, before anything is subscribed.
        MobileAccountApi mobileAccountApi = null;
        try {
            mobileAccountApi = Router.getService(MobileAccountApi.class);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, "get MobileAccountApi fail", e);
        }
        if (mobileAccountApi == null) {
            LogUtil.w("mobileAccountApi == null");
            return;
        }

        // Each value emitted by the switch re-initializes IM with this service as the context;
        // errors are only logged.
        mobileAccountApi.switchToGreyServer(this).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "switchToGreyServer failed", e);
            }

            @Override
            public void onNext(Boolean a) {
                //重新初始化IM服务
                new InitServiceImpl().initIm(WatchSystemService.this);
                LogUtil.d(TAG, "IM服务器切换成功!");
            }
        });
    }

    /**
     * Requires a notification with an Android payload and at least one of title and alert; for
     * example, an empty title with alert "hi" is still shown.
     */
    private static void showNotification(Context context, ImMessage imMessage) {
        ImNotification imNotification = imMessage.getNotification();
        if (imNotification == null) {
            LogUtil.d("通知为空");
            return;
        }
        ImAndroid imAndroid = imNotification.getAndroid();
        if (imAndroid == null) {
            LogUtil.d("通知imAndroid为空");
            return;
        }
        LogUtil.i("imAndroid=" + imAndroid);
        if (TextUtils.isEmpty(imAndroid.getTitle()) && TextUtils.isEmpty(imAndroid.getAlert())) {
            LogUtil.d("通知内容为空");
            return;
        }
        // The notification's tap intent wraps an empty Intent, and every notification built here
        // uses the same id, Integer.MAX_VALUE.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
        NotifyUtil.buildPendingNotificationWithNoId(1000,
                        imAndroid.getTitle(), imAndroid.getAlert(), pendingIntent, null)
                .setNotificationId(Integer.MAX_VALUE)
                .show();
    }

    /**
     * Acts on a "logged out elsewhere" message only when all checks pass: a logged-in mobile
     * account exists, both times are present, the message is not older than the login, and the
     * device id in the message matches this device's id for that account.
     */
    private void dealOfflineMessage(ImMessageData message) {
        if (null == message) {
            LogUtil.e("messageData is null");
            return;
        }
        Long createTime = message.getCreateTime();
        MobileAccount mobileAccount = AccountInfoApi.getMobileAccount(getApplicationContext());
        if (mobileAccount == null) {
            LogUtil.w("don't exist logined mobile account.");
            return;
        }
        Long loginTime = mobileAccount.getLoginTime();
        if (loginTime == null) {
            LogUtil.e("lost login time!");
            return;
        }
        if (createTime == null) {
            LogUtil.e("lost create time!");
            return;
        }
        // Stale-notice check: with login time 2000 and create time 1500 the message predates the
        // current login and is ignored; equal times pass.
        if (loginTime > createTime) {
            LogUtil.i("overdue offline msg.");
            return;
        }
        String pushDeviceId = getOfflineDeviceId(message);
        String currentDeviceId = HttpConfig.getInstance(getApplicationContext()).getDeviceId(
                mobileAccount.getMobileId());
        // A missing id on either side is handled like a mismatch.
        if (currentDeviceId == null || pushDeviceId == null) {
            LogUtil.i("offline deviceId don't match.");
            return;
        }
        if (!currentDeviceId.equals(pushDeviceId)) {
            LogUtil.i("offline deviceId don't match.");
            return;
        }
        dealBroadcastOffline(getApplicationContext(), message.getMessage());
    }

    /**
     * Public entry that reads deviceId and content from the message's JSON content and compares
     * the device id with this device's id for the current mobile account. Only on a match does it
     * pass the text to the account service's dealOffLine with type 0; when reached from
     * dealOfflineMessage, the device ids are compared a second time.
     */
    public static void dealBroadcastOffline(Context context, ImMessage imMessage) {
        String currentDeviceId = HttpConfig.getInstance(context)
                .getDeviceId(AccountInfoApi.getMobileId(context));
        String pushDeviceId = (String) JsonUtil.get(imMessage.getContent(), "deviceId");
        String text = (String) JsonUtil.get(imMessage.getContent(), "content");
        LogUtil.d("broadcastOffline deviceId = " + currentDeviceId);
        if (!pushDeviceId.equals(currentDeviceId)) {
            LogUtil.e("broadcastOffline pushDeviceId = " + pushDeviceId);
            return;
        }
        try {
            Router.getService(IAccountService.class).dealOffLine(context, 0, text);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "dealOffLine fail", e);
        }
    }

    /**
     * Returns null if the message, its content or the parsed PushOffline is missing, and
     * dealOfflineMessage then stops.
     */
    private String getOfflineDeviceId(ImMessageData message) {
        ImMessage imMessage = message.getMessage();
        if (null == imMessage) {
            LogUtil.e("message is null");
            return null;
        }
        //获取content
        String content = imMessage.getContent();
        if (content == null) {
            LogUtil.e("content is null");
            return null;
        }
        //转为PushOffline
        PushOffline pushOffline = JsonUtil.fromJSON(content, PushOffline.class);
        if (pushOffline == null) {
            LogUtil.e("pushOffline is null");
            return null;
        }
        //返回 deviceId
        return pushOffline.getDeviceId();
    }

    /**
     * Recycles only a bitmap that is not already recycled, and clears the field so later calls do
     * nothing.
     */
    private static void recycleNotifyBitmap() {
        if (null != notifyBitmap && !notifyBitmap.isRecycled()) {
            notifyBitmap.recycle();
            notifyBitmap = null;
        }
    }

}
