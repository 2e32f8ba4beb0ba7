/*
 * Manages the Android notification channels for the app's notification types. Each type maps to a
 * base id string, and the real channel id is that base plus "_" and an index stored in
 * ShareToolManger under the base id. The index is raised each time a channel is made, so
 * getChannelId names the channel most recently made for that type. Creation takes its name,
 * importance and badge setting from the type, and its sound and vibration from NotifyTypeHelper.
 * The change and delete methods scan every registered channel, map its id back to a type by
 * substring, and delete it or rebuild it under the next index. getBaseChannelId and
 * getBaseNotificationId must stay consistent so that a rebuilt channel keeps its type.
 */
package com.drabeza.watch.teacher.ui.widget.notifition;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.drabeza.watch.teacher.R;
import com.drabeza.watch.teacher.ui.widget.notifition.NotificationId.NotificationIdDef;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.util.ResUtil;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

import java.util.List;

public class ChannelHelper {

    /**
     * Sound, vibration and lights of an existing channel cannot be changed by the app, so an
     * update always makes a channel under a new indexed id. Sound and vibration come from
     * NotifyTypeHelper, so new settings must be saved before this is called.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected static void createNotificationChannel(Context context, @NotificationIdDef int notificationId, boolean isUpdate) {
        // The early return needs both conditions: the current indexed channel exists and this is
        // not an update. With isUpdate true, a fresh channel is always made under the next index,
        // even if one exists.
        if (checkChannelIsExit(context, notificationId) && !isUpdate) {
            return;
        }
        NotificationManager notificationManager = NotificationHelper.getNotificationManager();
        String baseChannelId = getBaseChannelId(notificationId);
        String channelName = getChannelName(context, notificationId);
        int importance = getChannelImportance(notificationId);
        String newChannelId = getNewChannelId(context, baseChannelId);
        NotificationChannel notificationIdChannel = new NotificationChannel(newChannelId, channelName, importance);
        // Only the "weichat" channel shows a launcher badge; every other type turns badges off.
        if ("weichat".equals(baseChannelId)) {
            notificationIdChannel.setShowBadge(true);
        } else {
            notificationIdChannel.setShowBadge(false);
        }

        boolean needVibration = NotifyTypeHelper.isVibrateNotify(context);
        boolean needSound = NotifyTypeHelper.isVoiceNotify(context);
        // Low and none importance channels never sound or vibrate, whatever the user setting is.
        // This covers XTC_DOWNLOAD (LOW) and XTC_DEFAULT_HIDE (NONE).
        if (importance == NotificationManager.IMPORTANCE_NONE || NotificationManager.IMPORTANCE_LOW == importance) {
            needVibration = false;
            needSound = false;
        }
        notificationIdChannel.enableVibration(needVibration);
        // Lights follow the sound setting: the orange light is switched on only together with the
        // default notification sound.
        if (needSound) {
            notificationIdChannel.enableLights(true);
            notificationIdChannel.setLightColor(ResUtil.getColor(context, R.color.orange));
            notificationIdChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        } else {
            notificationIdChannel.enableLights(false);
            // A null sound makes the channel silent. changeChannelsSound detects that state later
            // through getSound() == null.
            notificationIdChannel.setSound(null, null);
        }
        LogUtil.d("createNotificationChannel with channelId = " + newChannelId + "channelName = " + channelName + "channelImportance = " + importance + "needSound = " + needSound + "needVibration = " + needVibration);
        notificationManager.createNotificationChannel(notificationIdChannel);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static boolean checkChannelIsExit(Context context, @NotificationIdDef int notificationId) {
        String channelId = getChannelId(context, notificationId);
        NotificationManager notificationManager = NotificationHelper.getNotificationManager();
        return notificationManager.getNotificationChannel(channelId) != null;
    }

    @NonNull
    private static String getNewChannelId(Context context, String baseChannelId) {
        // The index is read, raised by one and saved before it is returned. For example, a stored
        // 2 for "video" gives "video_3" and saves 3, so a later getChannelId also returns
        // "video_3".
        int newChannelIdIndex = ShareToolManger.getDefaultInstance(context).getInt(baseChannelId);
        newChannelIdIndex = newChannelIdIndex + 1;
        String newChannelId = baseChannelId + "_" + newChannelIdIndex;
        ShareToolManger.getDefaultInstance(context).saveInt(baseChannelId, newChannelIdIndex);
        return newChannelId;
    }

    /**
     * Reads the stored index without raising it. The result therefore matches the id that
     * getNewChannelId last produced for this type.
     */
    public static String getChannelId(Context context, @NotificationIdDef int notificationId) {
        String baseChannelId = getBaseChannelId(notificationId);
        int channelIndex = ShareToolManger.getDefaultInstance(context).getInt(baseChannelId);
        return baseChannelId + "_" + channelIndex;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void changeChannelsSound(Context context, boolean needSound) {
        NotificationManager notificationManager = NotificationHelper.getNotificationManager();
        List<NotificationChannel> notificationChannels = notificationManager.getNotificationChannels();
        for (NotificationChannel notificationChannel : notificationChannels) {
            // Only channels whose sound state differs from needSound are rebuilt. For example,
            // with needSound true, a channel with a null sound is deleted and recreated, and it
            // picks up sound if NotifyTypeHelper now reports it.
            if ((notificationChannel.getSound() == null && needSound)
                    || (!needSound && notificationChannel.getSound() != null)) {
                deleteOldAndCreateChannel(context, notificationManager, notificationChannel);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void changeChannelsVibrate(Context context, boolean needVibrate) {
        NotificationManager notificationManager = NotificationHelper.getNotificationManager();
        List<NotificationChannel> notificationChannels = notificationManager.getNotificationChannels();
        for (NotificationChannel notificationChannel : notificationChannels) {
            // A channel is kept only when both needVibrate and its own shouldVibrate() are true;
            // every other channel is deleted and recreated from the current settings.
            boolean customVibrate = needVibrate & notificationChannel.shouldVibrate();
            if (!customVibrate) {
                deleteOldAndCreateChannel(context, notificationManager, notificationChannel);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void deleteOldAndCreateChannel(Context context, NotificationManager notificationManager, NotificationChannel notificationChannel) {
        deleteNotificationChannel(notificationManager, notificationChannel);
        // The type is recovered from the old id by substring, so "sos_2" maps to SOS and is
        // recreated as "sos_3". isUpdate true skips the existence check, and deletion comes first
        // so the old channel does not linger beside the new one.
        createNotificationChannel(context, getBaseNotificationId(notificationChannel.getId()), true);
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void deleteNotificationChannel(NotificationManager notificationManager, NotificationChannel channel) {
        notificationManager.deleteNotificationChannel(channel.getId());
    }

    /**
     * Deletes the channels whose notifications are moved to the message center.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void deleteMsgCenterChannels(Context context) {
        NotificationManager notificationManager = NotificationHelper.getNotificationManager();
        List<NotificationChannel> notificationChannels = notificationManager.getNotificationChannels();
        for (NotificationChannel notificationChannel : notificationChannels) {
            // Ids that match no known substring map to XTC_DEFAULT. That type is not a message
            // center type, so such channels are left in place.
            int baseNotificationId = getBaseNotificationId(notificationChannel.getId());
            if (isNeedChangToMsgCenter(baseNotificationId)) {
                deleteNotificationChannel(notificationManager, notificationChannel);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createAllNotificationChannel(Context context) {
        LogUtil.d("createAllNotificationChannel");
        // Makes only these four types. Each is skipped if its current indexed channel already
        // exists, so calling this again does not add duplicates.
        createNotificationChannel(context, NotificationId.WETCHAT, false);
        createNotificationChannel(context, NotificationId.VIDEO, false);
        createNotificationChannel(context, NotificationId.XTC_DEFAULT, false);
        createNotificationChannel(context, NotificationId.XTC_DOWNLOAD, false);
    }

    public static String getChannelName(Context context, @NotificationIdDef int notificationId) {
        String channelName;
        switch (notificationId) {
            case NotificationId.WETCHAT:
                channelName = ResUtil.getString(context, R.string.channel_name_weichat);
                break;
            case NotificationId.TRAFFIC_FLOW:
                channelName = ResUtil.getString(context, R.string.channel_name_tariffe);
                break;
            case NotificationId.SCHOOL_GUARD:
                channelName = ResUtil.getString(context, R.string.channel_name_guard);
                break;
            case NotificationId.SOS:
                channelName = ResUtil.getString(context, R.string.channel_name_sos);
                break;
            case NotificationId.FRIEND:
                channelName = ResUtil.getString(context, R.string.channel_name_friend);
                break;
            case NotificationId.VIDEO:
                channelName = ResUtil.getString(context, R.string.channel_name_video);
                break;
            case NotificationId.XTC_DOWNLOAD:
                // The download name is read through Router's application context rather than the
                // context passed in. The hidden default type uses the app name as its channel
                // name.
                channelName = Router.getApplicationContext().getString(R.string.channel_name_download);
                break;
            case NotificationId.XTC_DEFAULT:
                channelName = ResUtil.getString(context, R.string.channel_name_default);
                break;
            case NotificationId.XTC_DEFAULT_HIDE:
                channelName = AppFunSupportUtil.getAppName(context);
                break;
            default:
                // Unknown ids fall back to the default channel name, matching the fallbacks in
                // getBaseChannelId and getChannelImportance.
                channelName = ResUtil.getString(context, R.string.channel_name_default);
                break;
        }
        return channelName;
    }


    /**
     * Ids are matched by substring, in this order, and the first match wins, so the hidden
     * default id, which contains the default id, is tested first. Ids that match nothing map to
     * XTC_DEFAULT.
     */
    protected static int getBaseNotificationId(String channelId) {
        int notificationId;
        // The index suffix does not affect matching. For example, "video_3" fails the first five
        // tests and maps to VIDEO.
        if (channelId.contains("weichat")) {
            notificationId = NotificationId.WETCHAT;
        } else if (channelId.contains("tariffe")) {
            notificationId = NotificationId.TRAFFIC_FLOW;
        } else if (channelId.contains("guard")) {
            notificationId = NotificationId.SCHOOL_GUARD;
        } else if (channelId.contains("sos")) {
            notificationId = NotificationId.SOS;
        } else if (channelId.contains("friend")) {
            notificationId = NotificationId.FRIEND;
        } else if (channelId.contains("video")) {
            notificationId = NotificationId.VIDEO;
        } else if (channelId.contains("channel_default_hide")) {
            notificationId = NotificationId.XTC_DEFAULT_HIDE;
        } else if (channelId.contains("channel_default")) {
            notificationId = NotificationId.XTC_DEFAULT;
        } else if (channelId.contains("xtc_download")) {
            notificationId = NotificationId.XTC_DOWNLOAD;
        } else {
            notificationId = NotificationId.XTC_DEFAULT;
        }
        return notificationId;
    }


    /**
     * The strings returned here are the keys for the stored index and the substrings tested in
     * getBaseNotificationId. Changing one without the other breaks the mapping of existing
     * channels back to their types.
     */
    public static String getBaseChannelId(@NotificationIdDef int notificationId) {
        String channelId;
        switch (notificationId) {
            case NotificationId.WETCHAT:
                channelId = "weichat";
                break;
            case NotificationId.TRAFFIC_FLOW:
                channelId = "tariffe";
                break;
            case NotificationId.SCHOOL_GUARD:
                channelId = "guard";
                break;
            case NotificationId.SOS:
                channelId = "sos";
                break;
            case NotificationId.FRIEND:
                channelId = "friend";
                break;
            case NotificationId.VIDEO:
                channelId = "video";
                break;
            case NotificationId.XTC_DEFAULT:
                channelId = "channel_default";
                break;
            case NotificationId.XTC_DEFAULT_HIDE:
                channelId = "channel_default_hide";
                break;
            case NotificationId.XTC_DOWNLOAD:
                channelId = "xtc_download";
                break;
            default:
                channelId = "channel_default";
                break;
        }
        return channelId;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static int getChannelImportance(@NotificationIdDef int notificationId) {
        int channelImportance;
        switch (notificationId) {
            case NotificationId.WETCHAT:
            case NotificationId.TRAFFIC_FLOW:
            case NotificationId.SCHOOL_GUARD:
            case NotificationId.SOS:
            case NotificationId.FRIEND:
            case NotificationId.VIDEO:
            case NotificationId.XTC_DEFAULT:
                channelImportance = NotificationManager.IMPORTANCE_HIGH;
                break;
            case NotificationId.XTC_DEFAULT_HIDE:
                channelImportance = NotificationManager.IMPORTANCE_NONE;
                break;
            case NotificationId.XTC_DOWNLOAD:
                channelImportance = NotificationManager.IMPORTANCE_LOW;
                break;
            default:
                channelImportance = NotificationManager.IMPORTANCE_DEFAULT;
                break;
        }
        return channelImportance;
    }

    public static boolean isNeedChangToMsgCenter(int notificationId) {
        // These four types are the ones whose channels deleteMsgCenterChannels removes.
        return notificationId == NotificationId.TRAFFIC_FLOW
                || notificationId == NotificationId.SCHOOL_GUARD
                || notificationId == NotificationId.SOS
                || notificationId == NotificationId.FRIEND;
    }
}
