/*
 * Builds notifications through static methods that share one application Context, a cached
 * NotificationManager and a cached large-icon bitmap. Both builders turn the user's sound and
 * vibration settings into Notification defaults and may move baseNotificationId to 1000 when
 * ChannelHelper says so. They also create the matching channel on Android O and later, and return
 * a NotificationBuilder for the caller to show. buildBroadcastNotification derives a per-key id
 * and wraps a broadcast Intent. buildPendingNotification takes a ready PendingIntent, uses id 1000
 * and stores its callback in a static field, so notify depends on which buildPendingNotification
 * call came last.
 */
package com.drabeza.watch.teacher.ui.widget.notifition;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.drabeza.watch.teacher.ui.widget.notifition.builder.NotificationBuilder;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

public class NotificationHelper {
    //Notification分发类
    private static NotificationDispatcher notificationDispatcher = NotificationDispatcher.getInstance();

    private static NotificationManager notificationManager;

    public static Context mContext;

    public static Bitmap notifyBitmap;

    /**
     * Written by every buildPendingNotification call, set to null when no callback is given, and
     * read by notify to pick the dispatch path.
     */
    private static NotificationDispatcher.NotificationCallback listener;

    /**
     * 获取原生的 NotificationManager 引用
     */
    public static NotificationManager getNotificationManager() {
        // Double-checked lazy lookup; getContext supplies a context even if init was never called.
        if (notificationManager == null) {
            synchronized (NotificationManager.class) {
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                }
            }
        }
        return notificationManager;
    }


    /**
     * Keeps the first caller's application context, so this static field never holds an Activity;
     * later calls keep that context but still refresh notificationManager.
     */
    public static void init(Context context) {
        if (null == mContext) {
            mContext = context.getApplicationContext();
        }
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static Context getContext() {
        if (mContext == null) {//兼容接口没有初始化的情况
            mContext = Router.getApplicationContext();
        }
        return mContext;
    }

    /**
     * Shows at once with no way to adjust the builder; use buildBroadcastNotification to change it
     * before show.
     */
    public static void showBroadcastIntentNotification(int baseNotificationId, String id, String contentTitle, String contentText, Intent broadcastIntent) {
        NotificationBuilder notificationBuilder = buildBroadcastNotification(baseNotificationId, id, contentTitle, contentText, broadcastIntent);
        notificationBuilder.show();
    }

    /**
     * 构建一个通知栏通知
     *
     * @param baseNotificationId 通知类型
     * @param id                 基于通知栏通知类型的唯一标识，便于维护单条通知的生命周期
     * @param contentTitle       通知标题
     * @param contentText        通知内容
     * @param broadcastIntent    广播
     * @return 通知构建器
     */
    public static NotificationBuilder buildBroadcastNotification(int baseNotificationId,
                                                                 String id,
                                                                 String contentTitle,
                                                                 String contentText,
                                                                 Intent broadcastIntent) {
        //获取RealNotificationId
        int notificationId = NotificationIdManager.getInstance().getNotificationId(getContext(), id);
        // The id saved for the key is offset by the type. For example, a key stored as 3 with
        // baseNotificationId 2000 gives 2003, while a null key gets -1 and so 1999. The same
        // number is the PendingIntent request code, so keys with different results get separate
        // PendingIntents instead of FLAG_UPDATE_CURRENT overwriting one shared intent's extras.
        notificationId += baseNotificationId;

        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), notificationId,
                broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        /*
         * 计算通知的声音、震动、灯光设置
         */
        //获取声音及震动设置
        int defaults = 0;
        // Both settings on give DEFAULT_ALL, sound only gives DEFAULT_SOUND and vibration only
        // gives DEFAULT_VIBRATE; with both off only the lights default is kept.
        NotifyType notifyType = NotifyTypeHelper.getNotifyType(getContext());
        if (notifyType == NotifyType.All) {
            defaults = Notification.DEFAULT_ALL;
        } else if (notifyType == NotifyType.Voice) {
            defaults = Notification.DEFAULT_SOUND;
        } else if (notifyType == NotifyType.Vibrate) {
            defaults = Notification.DEFAULT_VIBRATE;
        } else if (notifyType == NotifyType.None) {
            defaults = Notification.DEFAULT_LIGHTS;
        }

        // The decoded icon is shared by all notifications and is decoded again only if missing or
        // recycled, since a recycled bitmap cannot be drawn.
        if (null == notifyBitmap || notifyBitmap.isRecycled()) {
            //初始化NotificationBitmap
            notifyBitmap = BitmapFactory.decodeResource(getContext().getResources(), AppFunSupportUtil.getIcon());
        }
        /*
         * 及时类型的消息通知统一发送到消息中心渠道
         */
        if (ChannelHelper.isNeedChangToMsgCenter(baseNotificationId)) {
            // Only the channel choice uses the new value; notificationId was computed from the
            // original one above.
            baseNotificationId = 1000;
        }

        // Channels exist only from Android O, and createNotificationChannel is marked to require
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(baseNotificationId);
        }
        String channelId = ChannelHelper.getChannelId(getContext(), baseNotificationId);
        LogUtil.d("buildBaseBroadcastIntentNotification with baseNotificationId = " + baseNotificationId
                + " channelId = " + channelId
                + " realNotificationId = " + notificationId
                + " contentTitle = " + contentTitle + " contentText = " + contentText + " defaults = " + defaults);

        // The builder is not shown here; showBroadcastIntentNotification calls show on it.
        NotificationBuilder notificationBuilder = new NotificationBuilder();
        notificationBuilder.setSmallIcon(AppFunSupportUtil.getSmallIcon())
                .setChannelId(channelId)
                .setDefaults(defaults)
                .setPriority(Notification.PRIORITY_MAX)
                .setNotificationId(notificationId)
                .setLargeIcon(notifyBitmap)
                .setTitle(contentTitle)
                .setTitle(contentTitle)
                .setContentText(contentText)
                .setIntent(pendingIntent);
        return notificationBuilder;
    }

    /**
     * 分发pendingIntent通知
     *
     * @param baseNotificationId 通知类型
     * @param contentTitle       通知标题
     * @param contentText        通知内容
     * @param callback           分发通知时使用的回调
     * @return 通知构建器
     */
    public static NotificationBuilder buildPendingNotification(int baseNotificationId,
                                                               String contentTitle,
                                                               String contentText,
                                                               PendingIntent pendingIntent,
                                                               NotificationDispatcher.NotificationCallback callback) {
        // The callback is shared by all callers, so a later build replaces an earlier one's
        // callback before that one is notified.
        if (callback != null) {
            listener = callback;
        }else{
            listener = null;
        }

        /*
         * 计算通知的声音、震动、灯光设置
         */
        //获取声音及震动设置
        int defaults = 0;
        NotifyType notifyType = NotifyTypeHelper.getNotifyType(getContext());
        if (notifyType == NotifyType.All) {
            defaults = Notification.DEFAULT_ALL;
        } else if (notifyType == NotifyType.Voice) {
            defaults = Notification.DEFAULT_SOUND;
        } else if (notifyType == NotifyType.Vibrate) {
            defaults = Notification.DEFAULT_VIBRATE;
        } else if (notifyType == NotifyType.None) {
            defaults = Notification.DEFAULT_LIGHTS;
        }

        if (null == notifyBitmap || notifyBitmap.isRecycled()) {
            //初始化NotificationBitmap
            notifyBitmap = BitmapFactory.decodeResource(getContext().getResources(), AppFunSupportUtil.getIcon());
        }


        /*
         * 及时类型的消息通知统一发送到消息中心渠道
         */
        if (ChannelHelper.isNeedChangToMsgCenter(baseNotificationId)) {
            baseNotificationId = 1000;
        }

        String channelId = ChannelHelper.getChannelId(getContext(), baseNotificationId);

        //创建notification渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(baseNotificationId);
        }
        LogUtil.d("buildPendingNotificationWithNoId with baseNotificationId = " + baseNotificationId
                + " channelId = " + channelId
                + " contentTitle = " + contentTitle + " contentText = " + contentText + " defaults = " + defaults);

        // Unlike the broadcast path, the id here is always 1000 whatever baseNotificationId was,
        // and the channel id is looked up before the channel is created.
        NotificationBuilder notificationBuilder = new NotificationBuilder();
        notificationBuilder.setSmallIcon(AppFunSupportUtil.getSmallIcon())
                .setDefaults(defaults)
                .setLargeIcon(notifyBitmap)
                .setPriority(Notification.PRIORITY_MAX)
                .setChannelId(channelId)
                .setIntent(pendingIntent)
                .setNotificationId(1000)
                .setTitle(contentTitle)
                .setTitle(contentTitle)
                .setContentText(contentText);

        return notificationBuilder;
    }

    /**
     * 分发通知：设置了回调时带回调分发，否则直接分发
     */
    public static void notify(Notification notification, int notificationId, long cyclePeriod, long triggerTimeMillis, boolean isPlanned) {
        // With a callback from the most recent buildPendingNotification, the notification goes
        // through dispatchNotification with it; otherwise showNotification is used. Both receive
        // the same id and scheduling values.
        if (listener != null) {
            notificationDispatcher.dispatchNotification(getContext(), notification,
                    notificationId, cyclePeriod, triggerTimeMillis, isPlanned, listener);
        } else {
            notificationDispatcher.showNotification(getContext(), notification,
                    notificationId, cyclePeriod, triggerTimeMillis, isPlanned);
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createNotificationChannel(int baseNotificationId) {
        ChannelHelper.createNotificationChannel(getContext(), baseNotificationId, false);
    }
}
