/*
 * Builds and posts a silent, minimum-priority foreground notification for a Service, using static
 * settings stored by init and filling any blank ones from library resources. Before posting,
 * popupForeground installs a reflection hook once per process: a Handler callback on
 * ActivityThread's internal mH handler logs messages carrying the SCHEDULE_CRASH code as warnings
 * and consumes them. It then fills defaults, builds a broadcast PendingIntent, registers the
 * channel and calls startForeground. All state is static and shared by every service that calls
 * in, and defaults written during one call stay for later calls.
 */
package com.brirevan.common.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * description:
 * 启动前台服务的快捷方式
 */
public class ForegroundUtil {

    private static final String TAG = "ForegroundUtil";

    /**
     * Zero means no icon was given; popupForeground then stores the library's small icon here.
     */
    private static int drawableRes;

    private static String mContentText = "";
    private static String mContentTitle = "";
    private static String mChannelName = "";
    /**
     * Fixed channel id, so every call registers the same channel and only the name can differ
     * between calls.
     */
    private static String mChannelId = "mService";
    private static Intent mIntent;

    /**
     * Set before the reflection runs, so the hook is attempted at most once per process, even if
     * it failed.
     */
    private static boolean mHasHookH = false;

    /**
     * Fallback message code, kept only if reading SCHEDULE_CRASH by reflection fails.
     */
    private static int mScheduleCrashMsgWhat = 134;

    /**
     * The same id on every call, so a repeated startForeground replaces the existing notification
     * instead of adding another.
     */
    private final static int NOTIFICATION_ID = 1;

    /**
     * Only stores values for later popupForeground calls and posts nothing; a zero icon, blank
     * strings or a null intent are replaced with defaults when popupForeground runs.
     */
    public static void init(@DrawableRes int drawableRes, String contentText,
                            String contentTitle, String channelName, Intent intent) {
        ForegroundUtil.drawableRes = drawableRes;
        mContentText = contentText;
        mContentTitle = contentTitle;
        mChannelName = channelName;
        mIntent = intent;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void popupForeground(Service service) {
        // The annotation is not enforced at runtime, so older platforms return here without going
        // to the foreground.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            LogUtil.d(TAG, "Build.VERSION.SDK_INT < Build.VERSION_CODES.O");
            return ;
        }

        // Runs before startForeground, so a crash message sent for this service afterwards is
        // intercepted.
        hookH();

        // The defaults below are written back into the static fields, so they also apply to every
        // later call.
        if (drawableRes == 0) {
            LogUtil.d(TAG, "drawableRes == 0");
            drawableRes = R.drawable.xtc_small_icon;
        }

        if (TextUtils.isEmpty(mContentText)) {
            LogUtil.d(TAG, "mContentText == nll");
            mContentText = service.getString(R.string.xtc_love);
        }

        if (TextUtils.isEmpty(mContentTitle)) {
            LogUtil.d(TAG, "mContentTitle == mull");
            mContentTitle = service.getString(R.string.xtc_guarding);
        }

        if (TextUtils.isEmpty(mChannelName)) {
            LogUtil.d(TAG, "mChannelName == mull");
            mChannelName = service.getString(R.string.xtc_run_tips);
        }

        // The default intent carries only an action; tapping the notification sends it as a
        // broadcast.
        if (mIntent == null) {
            LogUtil.d(TAG, "mIntent == mull");
            mIntent = new Intent();
            mIntent.setAction("android.intent.action.xtc");
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent and
        // update its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(service,
                0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = createNotificationChannel(service, mChannelName);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service, channelId);
        notificationBuilder.setSmallIcon(drawableRes)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setContentTitle(mContentTitle)
                .setContentText(mContentText)
                .setChannelId(channelId)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        service.startForeground(NOTIFICATION_ID, notificationBuilder.build());
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static String createNotificationChannel(Context context, String channelName){
        // IMPORTANCE_NONE, together with no badge, lights or sound, keeps the channel from
        // alerting the user.
        int importance = NotificationManager.IMPORTANCE_NONE;

        NotificationChannel channel = new NotificationChannel(mChannelId, channelName, importance);

        channel.setShowBadge(false);
        channel.enableLights(false);
        channel.setSound(null, null);

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Registering an id that already exists updates that channel's name instead of adding a
        // second channel.
        notificationManager.createNotificationChannel(channel);

        return mChannelId;
    }

    /**
     * 拦截 ActivityThread$H 的 SCHEDULE_CRASH 消息，只记录日志而不让进程崩溃
     */
    private static void hookH() {
        if (mHasHookH) return;
        mHasHookH = true;

        try {
            Class ActivityThreadHClass = Class.forName("android.app.ActivityThread$H");
            Field scheduleCrashField = ActivityThreadHClass.getDeclaredField("SCHEDULE_CRASH");
            // SCHEDULE_CRASH is a static field, so no instance is passed.
            mScheduleCrashMsgWhat = (int) scheduleCrashField.get(null);
            LogUtil.i(TAG, "get mScheduleCrashMsgWhat success");
        } catch (Exception e) {
            LogUtil.e(TAG, "get mScheduleCrashMsgWhat failed", e);
        }

        try {
            // Handler calls this callback before its own handleMessage; returning true skips H's
            // handling, and false passes every other message through unchanged.
            Handler.Callback callback = new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg != null) {
                        if (msg.what == mScheduleCrashMsgWhat) {
                            LogUtil.w(TAG, new Throwable((String) msg.obj));
                            return true;
                        }
                    }
                    return false;
                }
            };

            Class ActivityThreadClass = Class.forName("android.app.ActivityThread");
            Field mHField = ActivityThreadClass.getDeclaredField("mH");
            mHField.setAccessible(true);
            Method currentActivityThreadMethod = ActivityThreadClass.getDeclaredMethod("currentActivityThread");
            // A static method, invoked with a null receiver to get the process's ActivityThread.
            Object currentActivityThreadInstance = currentActivityThreadMethod.invoke(null);

            Handler mHInstance = (Handler) mHField.get(currentActivityThreadInstance);

            Field mCallbackField = Handler.class.getDeclaredField("mCallback");
            mCallbackField.setAccessible(true);
            // Overwrites whatever callback mH already had, without chaining to it.
            mCallbackField.set(mHInstance, callback);
        } catch (Exception e) {
            // A failure is only logged; popupForeground goes on to startForeground without the
            // hook.
            LogUtil.e(TAG, "hook error: ", e);
        }
    }
}
