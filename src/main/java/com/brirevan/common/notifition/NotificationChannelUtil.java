/*
 * Builds and maintains the app's Android notification channels from a category number. Each
 * category maps to a base channel id, a display name and an importance. Most channels get a
 * versioned id, which is the base id plus an underscore and a counter kept in shared preferences.
 * The offline IM channel keeps its bare base id. Sound and vibration are read from NotifyHelper
 * preferences when a channel is made, so the change methods delete affected channels and recreate
 * them under the next counter value. Mapping an id back to its category relies on substring checks
 * whose order matters.
 */
package com.brirevan.common.notifition;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.brirevan.common.R;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.notifition.NotificationConstant.NOTIFICAION_CHANNEL;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.util.ResUtil;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

import java.util.List;

/**
 * 通知栏工具类
 */
public class NotificationChannelUtil {

    /**
     * 创建消息通道(这里只支持创建一批NotificationId有相同去向的通道)
     *
     * @param context
     * @param baseNotificationId
     * @param isUpdate
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected static void createNotificationChannel(Context context, int baseNotificationId, boolean isUpdate) {
        //已经存在，且不强制创建
        if (checkChannelIsExit(context, baseNotificationId) && !isUpdate) {
            // Without isUpdate, a channel already present under the current versioned id is kept
            // as it is. A forced call always goes on to make a channel under the next counter
            // value.
            return;
        }

        NotificationManager notificationManager = NotifyUtil.getNotificationManager();

        String baseChannelId = getBaseChannelId(baseNotificationId);
        CharSequence channelName = getChannelName(context, baseNotificationId);
        int importance = getChannelImportance(baseNotificationId);
        // getNewChannelId bumps and saves the counter before the channel exists, so getChannelId
        // returns this new id afterwards. For example, a stored 3 for "weichat" yields
        // "weichat_4".
        String channelId = getNewChannelId(context, baseChannelId);
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        // The test uses the base id, because channelId carries a suffix and would never equal the
        // constant.
        if (NOTIFICAION_CHANNEL.WEICHAT.equals(baseChannelId)) {
            //微聊的消息有角标
            channel.setShowBadge(true);
        } else {
            //其他为渠道的消息，不需要角标
            channel.setShowBadge(false);
        }
        // The preferences are read now and fixed into the channel. The change methods below
        // rebuild channels when these preferences move.
        boolean needVibration = NotifyHelper.isVibrateNotify(context);
        boolean needSound = NotifyHelper.isVoiceNotify(context);
        // 0 and 2 are NotificationManager.IMPORTANCE_NONE and IMPORTANCE_LOW, so the hidden
        // default and download channels stay silent and still, whatever the preferences say.
        if (0 == importance || 2 == importance) {
            needSound = false;
            needVibration = false;
        }

        channel.enableVibration(needVibration);
        // Lights follow the sound choice, so a silent channel also gets no light.
        if (needSound) {
            channel.enableLights(true);
            channel.setLightColor(ResUtil.getColor(context, R.color.orange));
            channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        } else {
            channel.enableLights(false);
            // A null sound clears the default notification sound a new channel would otherwise
            // play.
            channel.setSound(null, null);
        }
        LogUtil.d("createNotificationChannel with channelId = " + channelId +
                "channelName = " + channelName +
                "channelImportance = " + importance + "needSound = " + needSound + "needVibration = " + needVibration);
        // Registration comes last, after every setting is in place, since Android applies sound,
        // vibration and lights from the channel as first created.
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * 根据baseNotificationId创建长期存在不删除的消息通道
     *
     * @param context
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected static void createFixedNotificationChannel(Context context, int baseNotificationId, boolean isUpdate) {
        // Same setup as createNotificationChannel, but with the bare base id, so the id never
        // changes and no counter is read or saved.
        NotificationManager notificationManager = NotifyUtil.getNotificationManager();
        String channelId = getBaseChannelId(baseNotificationId);
        CharSequence channelName = getChannelName(context, baseNotificationId);
        int importance = getChannelImportance(baseNotificationId);
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        if (NOTIFICAION_CHANNEL.WEICHAT.equals(channelId)) {
            //微聊的消息有角标
            channel.setShowBadge(true);
        } else {
            //其他为渠道的消息，不需要角标
            channel.setShowBadge(false);
        }

        boolean needSound = NotifyHelper.isVoiceNotify(context);
        boolean needVibration = NotifyHelper.isVibrateNotify(context);
        if (0 == importance || 2 == importance) {
            needSound = false;
            needVibration = false;
        }

        channel.enableVibration(needVibration);
        if (needSound) {
            channel.enableLights(true);
            channel.setLightColor(ResUtil.getColor(context, R.color.orange));
            channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        } else {
            channel.enableLights(false);
            channel.setSound(null, null);
        }
        LogUtil.d("createNotificationChannel with channelId = " + channelId +
                "channelName = " + channelName +
                "channelImportance = " + importance + "needSound = " + needSound + "needVibration = " + needVibration);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * 根据baseNotificationId判断对应的Channel是否存在
     *
     * @param context            context
     * @param baseNotificationId baseNotificationId
     * @return 是否存在
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static boolean checkChannelIsExit(Context context, int baseNotificationId) {
        // Looks up the id with the current counter value, so a channel made under an older suffix
        // does not count as existing.
        String channelId = getChannelId(context, baseNotificationId);
        NotificationManager notificationManager = NotifyUtil.getNotificationManager();
        NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
        return channel != null;
    }

    @NonNull
    private static String getNewChannelId(Context context, String baseChannelId) {
        // One counter per category, stored under the base channel id itself as the key. For
        // example, a stored 0 gives "channel_default_1" and saves 1.
        int suffix = ShareToolManger.getDefaultInstance(context).getInt(baseChannelId);
        suffix++;
        String newChannelId = baseChannelId + "_" + suffix;
        ShareToolManger.getDefaultInstance(context).saveInt(baseChannelId, suffix);
        return newChannelId;
    }

    public static String getChannelId(Context context, int baseNotificationId) {
        String baseChannelId = getBaseChannelId(baseNotificationId);
        // Reads the counter without changing it, so this names the channel most recently made by
        // createNotificationChannel for the category.
        int suffix = ShareToolManger.getDefaultInstance(context).getInt(baseChannelId);
        return baseChannelId + "_" + suffix;
    }


    /**
     * 更改声音方式
     *
     * @param context
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void changeChannelsSound(Context context, boolean needSound) {
        NotificationManager notificationManager = NotifyUtil.getNotificationManager();
        // Every channel the app owns is scanned, including ones not named by this class. Unknown
        // ids map back to the default category when rebuilt.
        List<NotificationChannel> notChannels = notificationManager.getNotificationChannels();
        for (NotificationChannel notChannel : notChannels) {
            // A channel is rebuilt only when its sound state disagrees with needSound: no sound
            // while sound is wanted, or a sound while it is not.
            if ((notChannel.getSound() == null && needSound) || (!needSound && notChannel.getSound() != null)) {
                // The rebuilt channel takes its sound from NotifyHelper, not from needSound, so
                // the preference must be saved before this call.
                deleteOldAndCreateChannel(context, notificationManager, notChannel);
            }
        }
    }

    /**
     * 更改震动方式
     *
     * @param context
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void changeChannelsVibrate(Context context, boolean needVibration) {
        NotificationManager notificationManager = NotifyUtil.getNotificationManager();
        List<NotificationChannel> notChannels = notificationManager.getNotificationChannels();
        for (NotificationChannel notChannel : notChannels) {
            // The & does not short-circuit. A channel is rebuilt unless it already vibrates and
            // vibration is wanted, so with needVibration false every channel except the offline
            // one is rebuilt.
            if (!(notChannel.shouldVibrate() & needVibration)) {
                deleteOldAndCreateChannel(context, notificationManager, notChannel);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void deleteOldAndCreateChannel(Context context, NotificationManager notificationManager, NotificationChannel notChannel) {
        // The fixed offline channel keeps its id and is left as it is.
        if (NOTIFICAION_CHANNEL.IM_OFFLINE.equals(notChannel.getId())) {
            return;
        }
        // The old channel is deleted first. Its replacement gets the next suffix, so the deleted
        // id is not reused.
        deleteNotificationChannel(notificationManager, notChannel);
        // The category is recovered from the id text; for example, "weichat_4" gives WETCHAT.
        int baseNotificationId = getBaseNotificationId(notChannel.getId());
        // isUpdate true forces creation, even though the check on the current suffix could
        // otherwise find a channel and stop.
        createNotificationChannel(context, baseNotificationId, true);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void deleteNotificationChannel(NotificationManager manager, NotificationChannel channel) {
        manager.deleteNotificationChannel(channel.getId());
    }

    /**
     * 构建消息通道
     *
     * @param context
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createAllNotificationChannel(Context context) {
        LogUtil.d("createAllNotificationChannel");
        // The three versioned channels are created only if missing under their current suffix. The
        // offline channel is registered on every call under its fixed id.
        createNotificationChannel(context, NotificationId.WETCHAT, false);
        createNotificationChannel(context, NotificationId.XTC_DEFAULT, false);
        createNotificationChannel(context, NotificationId.XTC_DOWNLOAD, false);
        createFixedNotificationChannel(context, NotificationId.IM_OFFLINE, false);
    }

    public static String getChannelName(Context context, int baseNotificationId) {
        // Names come from string resources, except the hidden default channel, which uses the app
        // name. Unknown numbers get the default name.
        switch (baseNotificationId) {
            case NotificationId.TRAFFIC_FLOW:
                return ResUtil.getString(context, R.string.channel_name_tariffe);
            case NotificationId.SCHOOL_GUARD:
                return ResUtil.getString(context, R.string.channel_name_guard);
            case NotificationId.SOS:
                return ResUtil.getString(context, R.string.channel_name_sos);
            case NotificationId.FRIEND:
                return ResUtil.getString(context, R.string.channel_name_friend);
            case NotificationId.VIDEO:
                return ResUtil.getString(context, R.string.channel_name_video);
            case NotificationId.WETCHAT:
                return ResUtil.getString(context, R.string.channel_name_weichat);
            case NotificationId.XTC_DEFAULT:
                return ResUtil.getString(context, R.string.channel_name_default);
            case NotificationId.XTC_DEFAULT_HIDE:
                return AppFunSupportUtil.getAppName(context);
            case NotificationId.XTC_DOWNLOAD:
                // Download and offline names resolve through Router's application context instead
                // of the passed context.
                return Router.getApplicationContext().getString(R.string.channel_name_download);
            case NotificationId.IM_OFFLINE:
                return Router.getApplicationContext().getString(R.string.channel_name_im_offline);
            default:
                return ResUtil.getString(context, R.string.channel_name_default);
        }

    }

    protected static int getBaseNotificationId(String id) {
        // Substring tests let suffixed ids such as "video_7" match, and the first hit wins.
        if (id.contains(NOTIFICAION_CHANNEL.WEICHAT)) {
            return NotificationId.WETCHAT;
        }
        if (id.contains(NOTIFICAION_CHANNEL.TARIFFE)) {
            return NotificationId.TRAFFIC_FLOW;
        }
        if (id.contains(NOTIFICAION_CHANNEL.GUARD)) {
            return NotificationId.SCHOOL_GUARD;
        }
        if (id.contains(NOTIFICAION_CHANNEL.SOS)) {
            return NotificationId.SOS;
        }
        if (id.contains(NOTIFICAION_CHANNEL.FRIEND)) {
            return NotificationId.FRIEND;
        }
        if (id.contains(NOTIFICAION_CHANNEL.VIDEO)) {
            return NotificationId.VIDEO;
        }
        // 隐藏通道的id包含默认通道的id，需先判断
        if (id.contains(NOTIFICAION_CHANNEL.DEFAULT_CHANNEL_ID_HIDE)) {
            return NotificationId.XTC_DEFAULT_HIDE;
        }
        if (id.contains(NOTIFICAION_CHANNEL.DEFAULT_CHANNEL_ID)) {
            return NotificationId.XTC_DEFAULT;
        }
        if (id.contains(NOTIFICAION_CHANNEL.CHANNEL_XTC_DOWNLOAD)) {
            return NotificationId.XTC_DOWNLOAD;
        }
        if (id.contains(NOTIFICAION_CHANNEL.IM_OFFLINE)) {
            return NotificationId.IM_OFFLINE;
        }
        // Ids matching no known text, including channels made elsewhere, fall back to the default
        // category.
        return NotificationId.XTC_DEFAULT;
    }

    public static String getBaseChannelId(int baseNotificationId) {
        // Inverse of getBaseNotificationId for the known categories; unknown numbers map to the
        // default channel id.
        switch (baseNotificationId) {
            case NotificationId.TRAFFIC_FLOW:
                return NOTIFICAION_CHANNEL.TARIFFE;
            case NotificationId.SCHOOL_GUARD:
                return NOTIFICAION_CHANNEL.GUARD;
            case NotificationId.SOS:
                return NOTIFICAION_CHANNEL.SOS;
            case NotificationId.FRIEND:
                return NOTIFICAION_CHANNEL.FRIEND;
            case NotificationId.VIDEO:
                return NOTIFICAION_CHANNEL.VIDEO;
            case NotificationId.WETCHAT:
                return NOTIFICAION_CHANNEL.WEICHAT;
            case NotificationId.XTC_DEFAULT:
                return NOTIFICAION_CHANNEL.DEFAULT_CHANNEL_ID;
            case NotificationId.XTC_DEFAULT_HIDE:
                return NOTIFICAION_CHANNEL.DEFAULT_CHANNEL_ID_HIDE;
            case NotificationId.XTC_DOWNLOAD:
                return NOTIFICAION_CHANNEL.CHANNEL_XTC_DOWNLOAD;
            case NotificationId.IM_OFFLINE:
                return NOTIFICAION_CHANNEL.IM_OFFLINE;
            default:
                return NOTIFICAION_CHANNEL.DEFAULT_CHANNEL_ID;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static int getChannelImportance(int baseNotificationId) {
        int importance;
        // The hidden default gets IMPORTANCE_NONE, download gets LOW, unknown numbers get DEFAULT,
        // and every other listed category gets HIGH. The importance constants date from API 24,
        // hence the level annotation.
        switch (baseNotificationId) {
            case NotificationId.TRAFFIC_FLOW:
            case NotificationId.SCHOOL_GUARD:
            case NotificationId.SOS:
            case NotificationId.WETCHAT:
            case NotificationId.FRIEND:
            case NotificationId.VIDEO:
            case NotificationId.XTC_DEFAULT:
                importance = NotificationManager.IMPORTANCE_HIGH;
                break;
            case NotificationId.XTC_DEFAULT_HIDE:
                importance = NotificationManager.IMPORTANCE_NONE;
                break;
            case NotificationId.XTC_DOWNLOAD:
                importance = NotificationManager.IMPORTANCE_LOW;
                break;
            case NotificationId.IM_OFFLINE:
                importance = NotificationManager.IMPORTANCE_HIGH;
                break;
            default:
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                break;
        }

        return importance;
    }

    public static boolean isNeedChangToMsgCenter(@NotificationId.NotificationIdDef int baseNotificationId) {
        // These four categories are posted on the default channel instead of their own. NotifyUtil
        // swaps the number to XTC_DEFAULT before choosing a channel.
        switch (baseNotificationId) {
            case NotificationId.TRAFFIC_FLOW:
            case NotificationId.SCHOOL_GUARD:
            case NotificationId.SOS:
            case NotificationId.FRIEND:
                return true;
            default:
                return false;
        }
    }

}
