/*
 * Turns an incoming official push into user feedback. handleMessage drops messages with no body or
 * with an expiry time already passed, and hands the rest to OfficialMsgManager to parse. On the
 * main thread it then either plays a sound or vibrates, if the official message screen is in
 * front, or posts a system notification otherwise. The choice of sound and vibration follows the
 * user's NotifyHelper settings. clearNotification removes the notifications for a given mobile id
 * and for no mobile id, using the NotificationIdManager id plus 100.
 */
package com.brirevan.official.view.manager;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;

import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.notifition.NotificationIdManager;
import com.brirevan.common.notifition.NotifyHelper;
import com.brirevan.common.notifition.NotifyUtil;
import com.brirevan.common.notifition.behavior.ActivityNoticeBeh;
import com.brirevan.common.push.bean.ImExtras;
import com.brirevan.common.push.bean.ImMessageData;
import com.brirevan.common.util.ActivityUtil;
import com.brirevan.common.util.StringUtils;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.official.bean.PushNotice;
import com.brirevan.log.LogUtil;
import com.brirevan.official.view.activity.OfficialMsgActivity;
import com.brirevan.p_msgrecord.R;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class OfficialMsgHandler{

    private static final String TAG         = "OfficialMsgHandler";

    public static final int kindPlain = 0;
    public static final int kindSound = 1;
    public static final int kindVibrate = 2;

    public static void handleMessage(final Context context, final ImMessageData imMessage){
        // A message without a body is dropped before the expiry check and before any parsing.
        if (null == imMessage.getMessage()) {
            LogUtil.d(TAG, "imMessage is null");
            return;
        }

        if(isOutOfDate(imMessage)){
            LogUtil.d(TAG, "imMessage is outOfDate");
            return;
        }

        // observeOn delivers each parsed result on the main thread, so the foreground check and
        // the notification work both run there.
        OfficialMsgManager.getInstance(context).receivePushNotice(imMessage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Parse failures are only logged, and no notification is shown.
                        LogUtil.d(TAG, "解析官方推送消息错误：" + e);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emitted item is cast to PushNotice; an item of any other type
                        // throws ClassCastException here.
                        showNotice((PushNotice) o);
                    }

                    private void showNotice(PushNotice notice){
                        LogUtil.d(TAG, "平台推送的公告弹出通知栏");
                        notifyUser(context, notice,imMessage.getDialogId(), imMessage.getSyncKey());
                    }
                });
    }

    private static void notifyUser(Context context, PushNotice notice, long dialogId, long syncKey){
        if(notice == null){
            return;
        }

        String className = OfficialMsgActivity.class.getSimpleName();
        boolean isShowing = ActivityUtil.isSpecifyActivity(className);
        // When the official page is already showing, no notification is posted and the user only
        // gets sound or vibration.
        if(isShowing){
            notifyByVoiceOrVibrate(context);
        } else {
            showBroadcastNotification(context, notice, dialogId, syncKey);
        }
    }

    public static void notifyByVoiceOrVibrate(Context context){
        boolean playVoice = false;
        boolean vibrate   = false;
        // The four branches reduce to playVoice matching the voice setting and vibrate matching
        // the vibrate setting; for example, voice off and vibrate on reaches the second branch and
        // only vibrates.
        if (NotifyHelper.isVoiceNotify(context) && NotifyHelper.isVibrateNotify(context)) {
            playVoice = true;
            vibrate = true;
        } else if (!NotifyHelper.isVoiceNotify(context) && NotifyHelper.isVibrateNotify(context)) {
            vibrate = true;
        } else if (NotifyHelper.isVoiceNotify(context) && !NotifyHelper.isVibrateNotify(context)) {
            playVoice = true;
        } else {
            playVoice = false;
            vibrate = false;
        }

        if(playVoice){
            playSound(context, Settings.System.DEFAULT_NOTIFICATION_URI);
        }

        if(vibrate){
            vibrate(context);
        }
    }

    public static void playSound(Context mContext, Uri uri){
        // A new player is created on each call and is not kept anywhere, so cleanup depends on the
        // completion listener installed below.
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.seekTo(0);
            }
        });
        try {
            player.setDataSource(mContext, uri);
            player.setVolume(1f, 1f);
            player.prepare();
            // Replaces the seek-to-start listener set above, so when playback ends the player is
            // released instead of rewound. It is installed before start so that it is already in
            // place when the clip finishes.
            releaseOnCompletion(player);
            player.start();
        } catch (Exception e) {
            LogUtil.e(e);
            releaseOnCompletion(player);
        }
    }

    private static void releaseOnCompletion(MediaPlayer player){
        if (null == player) return;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (null != player) {
                    player.release();
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    public static void vibrate(Context context) {
        // Starts at once, vibrates 350 ms, pauses 250 ms, then vibrates 350 ms again, 950 ms in
        // all; the -1 below means the pattern does not repeat.
        long[] pattern = {0, 350, 250, 350};// OFF/ON/OFF/ON
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (null != vibrator) {
            // VibrationEffect exists from Android O onward; older versions take the pattern array
            // directly through a deprecated call, hence the suppression.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
            } else {
                vibrator.vibrate(pattern, -1);
            }
        }
    }

    public static void showBroadcastNotification(Context context, PushNotice notice, long dialogId, long syncKey){
        HashMap<String, String> params = new HashMap<>();
        params.put("pushId", notice.getPushId());
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // Logs behavior event code 4 with the push id and the posting time before the notification
        // is built.
        ActivityNoticeBeh.customEvent(context, 4, params);

        Intent intent = new Intent();
        intent.setAction("com.brirevan.watch.ACTION_NOTIFICATION_OFFICIAL_MSG");
        ComponentName name = new ComponentName(context.getApplicationContext(), "com.drabeza.watch.teacher.component.receiver.NotificationReceiver");
        // An explicit component directs the intent to that one receiver class rather than to any
        // receiver matching the action.
        intent.setComponent(name);
        // Each notice field is copied as an extra under the same name as its getter.
        intent.putExtra("type", notice.getType());
        intent.putExtra("title", notice.getTitle());
        intent.putExtra("mobileId", notice.getMobileId());
        intent.putExtra("pushId", notice.getPushId());
        intent.putExtra("androidVcName", notice.getAndroidVcName());
        intent.putExtra("url", notice.getUrl());
        intent.putExtra("devices", notice.getDevices());

        // Fills the string resource's format placeholder with the app name.
        String title = String.format(context.getString(R.string.xtc_office_msg), AppFunSupportUtil.getAppName(context));
        // The notice title becomes the body text; 100 and the mobile id are passed on, and
        // clearNotification cancels a mobile-id-based id plus 100.
        NotifyUtil.showBroadcastIntentNotification(100, notice.getMobileId(), title, notice.getTitle(), intent);
    }

    public static int getLinkType(PushNotice pushNotice){
        // The Android target name takes priority over the URL: either one gives 1, neither gives
        // 0, and a blank string such as spaces counts as absent.
        if(!StringUtils.isEmptyOrNullOrBlank(pushNotice.getAndroidVcName())){//以android作为优先，如果存在将打开指定activity
            return 1;
        } else if(pushNotice != null && !StringUtils.isEmptyOrNullOrBlank(pushNotice.getUrl())){
            return 1;
        } else {
            return 0;
        }
    }

    private static boolean isOutOfDate(ImMessageData imMessage) {
        Long currentTime = System.currentTimeMillis();
        Long messageExpTime = -1L;
        // Any missing link among the message, notification, android section or extras counts as
        // not expired, so incomplete pushes are still handled.
        if (null == imMessage) {
            return false;
        }
        if (null == imMessage.getMessage()) {
            return false;
        }
        if (null == imMessage.getMessage().getNotification()) {
            return false;
        }
        if (null == imMessage.getMessage().getNotification().getAndroid()) {
            return false;
        }
        ImExtras imExtras = imMessage.getMessage().getNotification().getAndroid().getExtras();
        if (imExtras == null) {
            return false;
        }
        if (StringUtils.isEmptyOrNull(imExtras.getExpTime())) {
            return false;
        }
        try {
            // The expiry is compared with currentTimeMillis, so it is read as epoch milliseconds;
            // a value that is not a number is logged and treated as not expired.
            messageExpTime = Long.valueOf(imExtras.getExpTime());
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "官方消息过期时间转换异常 extras.getExpTime() : " + imExtras.getExpTime());
            return false;
        }
        if (messageExpTime != -1) {
            // A message whose expiry equals the current time is still valid: with expiry 1000 and
            // now 1000 it is kept, while at 1001 it is dropped.
            if (currentTime <= messageExpTime) {
                return false;
            }
            LogUtil.d(TAG, "out of date message");
            return true;
        } else {
            // A sent expiry of -1 is treated as never expiring.
            LogUtil.w(TAG, "messageExpTime == -1");
            return false;
        }
    }

    public static void clearNotification(Context context, String mobileId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (null == nm) {
            return;
        }
        // 清除所有对应mobileId的官方消息消息
        if (TextUtils.isEmpty(mobileId)) {
            // An empty id falls back to the logged-in account's mobile id, so both branches cancel
            // the same kind of id.
            mobileId = AccountInfoApi.getMobileId(context);
            nm.cancel(NotificationIdManager.getInstance().getNotificationId(context, mobileId)
                    + 100);
        } else {
            nm.cancel(NotificationIdManager.getInstance().getNotificationId(context, mobileId)
                    + 100);
        }
        // 同时清除未指定mobileId的通知
        nm.cancel(NotificationIdManager.getInstance().getNotificationId(context, null)
                + 100);
    }
}
