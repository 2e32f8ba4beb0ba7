/*
 * Collects notification fields through chained setters and turns them into a
 * NotificationCompat.Builder. show() builds it and hands the notification to
 * NotificationHelper.notify together with the id, dialog id, sync key and send-immediately flag.
 * build() reads the static NotificationHelper.mContext, so that must be set before build() or
 * show() is called.
 */
package com.drabeza.watch.teacher.ui.widget.notifition.builder;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationCompat;

import com.drabeza.watch.teacher.ui.widget.notifition.NotificationHelper;

public class NotificationBuilder {
    private boolean headup;
    @DrawableRes
    private int smallIcon;
    private boolean autoCancel = true;
    private String tickerText;
    private Bitmap largeIcon;
    private int defaults;
    private String title, contentText;
    private PendingIntent intent;
    /**
     * Priority defaults to high and auto-cancel defaults to true unless a setter changes them.
     */
    private int priority = NotificationCompat.PRIORITY_HIGH;
    private long dialogId, syncKey;
    private int notificationId;
    /**
     * Unless setChannelId is called, the builder uses the plain id "channel_default" with no index
     * suffix.
     */
    private String channelId = "channel_default";
    private int number;

    /**
     * 通知是否立即发出，默认是否
     */
    private boolean sendImmediately = false;
    /**
     * Stays null until build() runs, and show() rebuilds it on every call.
     */
    public NotificationCompat.Builder cBuilder;

    public NotificationBuilder setNotificationId(int notificationId) {
        this.notificationId = notificationId;
        return this;
    }

    private NotificationBuilder setSyncKey(long syncKey) {
        this.syncKey = syncKey;
        return this;
    }

    private NotificationBuilder setDialogId(long dialogId) {
        this.dialogId = dialogId;
        return this;
    }

    public NotificationBuilder setIntent(PendingIntent intent) {
        this.intent = intent;
        return this;
    }

    public NotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationBuilder setTicker(String tickerText) {
        this.tickerText = tickerText;
        return this;
    }

    public NotificationBuilder setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public NotificationBuilder setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    public NotificationBuilder setSmallIcon(@DrawableRes int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public NotificationBuilder setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }

    public NotificationBuilder setDefaults(int defaults) {
        this.defaults = defaults;
        return this;
    }

    public NotificationBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }


    public NotificationBuilder setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }


    public NotificationBuilder setNumber(int number) {
        this.number = number;
        return this;
    }


    /**
     * 生成Builder对象
     */
    public void build() {
        cBuilder = new NotificationCompat.Builder(NotificationHelper.mContext, channelId);
        cBuilder.setContentIntent(intent);
        cBuilder.setNumber(number);
        // A small icon is set only for a positive resource id, so the default value of 0 leaves it
        // unset.
        if (smallIcon > 0) {
            cBuilder.setSmallIcon(smallIcon);
        }
        cBuilder.setLargeIcon(largeIcon);
        cBuilder.setTicker(tickerText);
        cBuilder.setContentTitle(title);
        // Content text is set only when it is non-empty, while title and ticker are passed through
        // as they are, including null.
        if (!TextUtils.isEmpty(contentText)) {
            cBuilder.setContentText(contentText);
        }
        // The timestamp is taken at build time, not when the setters were called.
        cBuilder.setWhen(System.currentTimeMillis());
        cBuilder.setAutoCancel(autoCancel);
        cBuilder.setPriority(priority);
        cBuilder.setDefaults(defaults);
        // Private visibility applies to every notification made here.
        cBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
    }


    /**
     * This is the only public way to set the dialog id and sync key; both stay 0 if it is never
     * called.
     */
    public NotificationBuilder setDialogIdAndSyncKey(long dialogId, long syncKey) {
        return setDialogId(dialogId).setSyncKey(syncKey);
    }

    public NotificationBuilder setSendImmediately(boolean sendImmediately) {
        this.sendImmediately = sendImmediately;
        return this;
    }


    /**
     * Same as setNotificationId.
     */
    public NotificationBuilder setId(int id) {
        return setNotificationId(id);
    }


    public void show() {
        build();
        // 调用发送通知消息的方法
        NotificationHelper.notify(cBuilder.build(), notificationId, dialogId, syncKey, sendImmediately);
    }


}
