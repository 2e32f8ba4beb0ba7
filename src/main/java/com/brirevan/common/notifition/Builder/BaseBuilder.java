/*
 * Collects notification settings through chained setters, then turns them into a platform
 * notification and hands it off for posting. Each setter only stores a field and returns the same
 * builder, and nothing reaches the platform until build(), which creates a fresh
 * NotificationCompat.Builder from NotifyUtil's shared context and the chosen channel and copies
 * the stored values onto it. show() runs build() and passes the finished notification to
 * NotifyUtil.notify, together with its id, the dialog and sync filter pair, and the immediate
 * flag.
 */
package com.brirevan.common.notifition.Builder;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationCompat;

import com.brirevan.common.notifition.NotifyUtil;

public class BaseBuilder {


    private int notificationId;
    private long syncKey;
    private long dialogId;
    private PendingIntent intent;
    private String title;
    private String tickerText;
    private String contentText;
    /**
     * Defaults to true, so a tapped notification is dismissed unless setAutoCancel(false) is
     * called.
     */
    private boolean autoCancel = true;
    @DrawableRes
    private int smallIcon;
    private Bitmap largeIcon;
    private int defaults;
    private int priority = NotificationCompat.PRIORITY_HIGH;
    private String channelId = "channel_default";
    private int number;
    private boolean sendImmediately = false;
    private boolean headup;
    /**
     * Public, so code holding this builder can adjust it after build(). It is null until build()
     * first runs, and each call replaces it with a new instance.
     */
    public NotificationCompat.Builder cBuilder;

    public BaseBuilder setNotificationId(int notificationId) {
        this.notificationId = notificationId;
            return this;
    }

    /**
     * Private and called only from setFilterKey, so the dialog id and the sync key are always set
     * as a pair.
     */
    private BaseBuilder setSyncKey(long synckey) {
        this.syncKey = synckey;
        return this;
    }

    private BaseBuilder setDialogId(long dialogId) {
        this.dialogId = dialogId;
        return this;
    }

    public BaseBuilder setIntent(PendingIntent intent) {
        this.intent = intent;
        return this;
    }

    public BaseBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public BaseBuilder setTickerText(String msgBody) {
        this.tickerText = msgBody;
        return this;
    }

    public BaseBuilder setContent(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public BaseBuilder setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    public BaseBuilder setSmallIcon(@DrawableRes int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public BaseBuilder setLargeIcon(Bitmap bitmap) {
        this.largeIcon = bitmap;
        return this;
    }

    public BaseBuilder setDefaults(int defaults) {
        this.defaults = defaults;
        return this;
    }

    public BaseBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public BaseBuilder setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public BaseBuilder setNumber(int number) {
        this.number = number;
        return this;
    }

    public void build() {
        // Reads the static NotifyUtil.mContext, so NotifyUtil must already hold a context before
        // build() runs.
        cBuilder = new NotificationCompat.Builder(NotifyUtil.mContext, channelId);
        cBuilder.setContentIntent(intent);
        cBuilder.setNumber(number);
        // Zero means no icon was set, so the builder's own icon is left untouched rather than
        // being given an invalid resource id.
        if (smallIcon > 0) {
            cBuilder.setSmallIcon(smallIcon);
        }
        cBuilder.setLargeIcon(largeIcon);
        cBuilder.setTicker(tickerText);
        cBuilder.setContentTitle(title);
        // Null or empty text is skipped, so no content text is set at all.
        if (!TextUtils.isEmpty(contentText)) {
            cBuilder.setContentText(contentText);
        }
        // The timestamp is taken when build() runs, not when a setter was called.
        cBuilder.setWhen(System.currentTimeMillis());
        cBuilder.setAutoCancel(autoCancel);
        cBuilder.setPriority(priority);
        cBuilder.setDefaults(defaults);
        // Visibility is always private; no setter changes it.
        cBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);

    }

    public BaseBuilder setFilterKey(long dialogId, long syncKey) {
        return this.setDialogId(dialogId).setSyncKey(syncKey);
    }

    public BaseBuilder setImmediately(boolean immediately) {
        this.sendImmediately = immediately;
        return this;
    }

    /**特殊的id，与正常的通知不同的id*/
    public BaseBuilder setSpecNotificationId(int notificationId){
        // Stores into the same field as setNotificationId, so the special id differs only by the
        // value the caller picks.
        return setNotificationId(notificationId);
    }

    public void show() {
        // build() runs first, so each show() posts a notification built from the current field
        // values with a fresh timestamp.
        build();
        NotifyUtil.notify(cBuilder.build(), notificationId, dialogId, syncKey, sendImmediately);
    }

}
