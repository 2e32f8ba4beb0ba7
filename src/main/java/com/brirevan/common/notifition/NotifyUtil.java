/*
 * Builds and posts app notifications through static shared state: a cached application context,
 * NotificationManager, large-icon bitmap and callback. The two build methods route a category to
 * its channel, creating the channel first on API 26 and up, and return a builder. notify hands a
 * built notification to SyncNotificationManager, passing the callback stored by the last
 * buildPendingNotificationWithNoId call. NotificationChannelUtil obtains its manager from here.
 */
package com.brirevan.common.notifition;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.notifition.Builder.BaseBuilder;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

/**
 * 通知工具类
 */
public class NotifyUtil {

    private static SyncNotificationManager syncNotificationManager = SyncNotificationManager.getSyncNotificationManager();
    /**
     * Large icon shared by all built notifications. It is decoded once, and decoded again only if
     * recycled.
     */
    public static Bitmap notifyBitmap;

    public static Context mContext;
    private static NotificationManager nm;
    /**
     * Set only by buildPendingNotificationWithNoId and kept until its next call. notify uses
     * whichever callback was stored last, even for notifications built another way.
     */
    private static SyncNotificationManager.NotificationCallback mCallback;

    public static NotificationManager getNotificationManager() {
        // Fetched lazily from getContext. The lock keeps two threads from both fetching it.
        if (nm == null) {
            synchronized (NotificationManager.class) {
                if (nm == null) {
                    nm = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                }
            }
        }

        return nm;
    }

    public static void init(Context context) {
        // The first context passed is kept as its application context. Later calls keep that
        // context but still fetch the manager again.
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
        nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static Context getContext() {
        // Without init, the context comes from Router.
        if (mContext == null) {
            mContext = Router.getApplicationContext();
        }
        return mContext;
    }

    public static void showBroadcastIntentNotification(int baseNotificationId, String notificationTag, String contentTitle, String contentText, Intent intent) {
        BaseBuilder baseBuilder = buildBaseBroadcastIntentNotification(baseNotificationId, notificationTag, contentTitle, contentText, intent);
        baseBuilder.show();
    }

    /**
     * 构建广播意图的通知,提供给继承类进行扩展
     * 通知的信息返回提供的builder对象
     *
     * @param baseNotificationId main
     * @param notificationTag    通知的类型，用户进行通知ID的管理
     * @param contentTitle       通知标题
     * @param contentText        通知内容
     * @param intent             意图
     * @return 相应的builder
     */
    public static BaseBuilder buildBaseBroadcastIntentNotification(int baseNotificationId, String notificationTag, String contentTitle, String contentText, Intent intent) {
        // The per-tag id is offset by the category. For example, tag id 6 under WETCHAT (100)
        // gives 106, and a null tag gives -1 plus the category.
        int realNotificationId = NotificationIdManager.getInstance().getNotificationId(getContext(), notificationTag);
        realNotificationId += baseNotificationId;
        // The request code equals the notification id. With FLAG_UPDATE_CURRENT, a matching
        // existing PendingIntent has its extras replaced by this intent's.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), realNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (notifyBitmap == null || notifyBitmap.isRecycled()) {
            notifyBitmap = BitmapFactory.decodeResource(getContext().getResources(), AppFunSupportUtil.getIcon());
        }
        // The id offset above used the original category, so a TRAFFIC_FLOW notification with tag
        // id 6 keeps id 206 while posting on the default channel.
        if (NotificationChannelUtil.isNeedChangToMsgCenter(baseNotificationId)) {
            baseNotificationId = NotificationId.XTC_DEFAULT;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(baseNotificationId);
        }
        // Read after creation, so the id carries the counter value the channel was made with.
        String channelId = NotificationChannelUtil.getChannelId(getContext(), baseNotificationId);
        LogUtil.d("buildBaseBroadcastIntentNotification with baseNotificationId = " + baseNotificationId +
                " channelId = " + channelId +
                " realNotificationId = " + realNotificationId +
                " contentTitle = " + contentTitle +
                " contentText = " + contentText +
                " defaults = 0");
        BaseBuilder builder = new BaseBuilder();
        builder.setSmallIcon(AppFunSupportUtil.getSmallIcon())
                .setChannelId(channelId)
                .setDefaults(0)
                .setPriority(Notification.PRIORITY_MAX)
                .setNotificationId(realNotificationId)
                .setLargeIcon(notifyBitmap)
                .setTitle(contentTitle)
                .setTickerText(contentTitle)
                .setContent(contentText)
                .setIntent(pendingIntent);
        return builder;
    }

    /**
     * 构建固定通知id的通知
     *
     * @param baseNotificationId main
     * @param contentTitle       通知标题
     * @param contentText        通知内容
     * @param pendingIntent      意图
     * @param callback           通知自定义回调
     * @return 相应的builder
     */
    public static BaseBuilder buildPendingNotificationWithNoId(int baseNotificationId, String contentTitle, String contentText, PendingIntent pendingIntent, SyncNotificationManager.NotificationCallback callback) {
        // A null callback clears any earlier one, so notify then takes the path without a
        // callback.
        if (callback != null) {
            mCallback = callback;
        } else {
            mCallback = null;
        }

        if (notifyBitmap == null || notifyBitmap.isRecycled()) {
            notifyBitmap = BitmapFactory.decodeResource(getContext().getResources(), AppFunSupportUtil.getIcon());
        }
        if (NotificationChannelUtil.isNeedChangToMsgCenter(baseNotificationId)) {
            baseNotificationId = NotificationId.XTC_DEFAULT;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(baseNotificationId);
        }
        String channelId = NotificationChannelUtil.getChannelId(getContext(), baseNotificationId);

        LogUtil.d("buildPendingNotificationWithNoId with baseNotificationId = " + baseNotificationId +
                " channelId = " + channelId +
                " contentTitle = " + contentTitle +
                " contentText = " + contentText +
                " defaults = 0");
        BaseBuilder builder = new BaseBuilder();
        // Every notification from this method gets notification id XTC_DEFAULT (1000), so they all
        // share one id.
        builder.setSmallIcon(AppFunSupportUtil.getSmallIcon())
                .setDefaults(0)
                .setLargeIcon(notifyBitmap)
                .setPriority(Notification.PRIORITY_MAX)
                .setChannelId(channelId)
                .setIntent(pendingIntent)
                .setNotificationId(NotificationId.XTC_DEFAULT)
                .setTitle(contentTitle)
                .setTickerText(contentTitle)
                .setContent(contentText);
        return builder;
    }

    /**
     * 同步发送通知
     *
     * @param baseNotification main
     * @param notificationId   通知id
     * @param time             延时时间
     * @param interval         间隔
     * @param isNeedLightOn    是否需要亮屏
     */
    public static void notify(Notification baseNotification, int notificationId, long time, long interval, boolean isNeedLightOn) {
        // Which overload runs depends on the callback left by the last
        // buildPendingNotificationWithNoId call.
        if (mCallback != null) {
            syncNotificationManager.showNotification(getContext(), baseNotification, notificationId, time, interval, isNeedLightOn, mCallback);
        } else {
            syncNotificationManager.showNotification(getContext(), baseNotification, notificationId, time, interval, isNeedLightOn);
        }
    }

    /**
     * 构建消息通道(这里只支持创建一批NotificationId有相同去向的通道)
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createNotificationChannel(int baseNotificationId) {
        // Not forced, so an existing channel under the current counter is reused and posting does
        // not create new channel ids.
        NotificationChannelUtil.createNotificationChannel(getContext(), baseNotificationId, false);
    }

}
