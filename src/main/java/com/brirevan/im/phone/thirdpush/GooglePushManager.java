/*
 * Starts Firebase Cloud Messaging, falls back to ThirdPushManager.startPhoneManufacturerPush when
 * that fails, and turns pass-through payloads into in-app broadcasts. startGooglePush checks Play
 * Services availability and the main process, then calls startFCM. startFCM turns on auto-init and
 * requests the instance ID asynchronously. On success the push tag "FCM" and the token are saved
 * through ThirdPushUtil. On a failed task or an exception during setup, startLocalThirdPush calls
 * the fallback by reflection. sendPassThroughMsg parses a payload, reports it to DAManager and
 * broadcasts it within the app's own package.
 */
package com.brirevan.im.phone.thirdpush;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.third.ThirdPushUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.im.core.common.utils.ProcessUtil;
import com.brirevan.im.phone.bigdata.DAManager;
import com.brirevan.log.LogUtil;

import java.lang.reflect.Method;

public class GooglePushManager {

    private static final String TAG = LogTag.tag("ThridpushManager");

    /**
     * Returns without starting anything when Play Services is unavailable or the call is not from
     * the main process, so no fallback channel is started in those cases either.
     */
    public static void startGooglePush(Context context) {
        //google服务不存在-不支持google服务，则不使用当前的类。
        if (!isSupportGoogleService(context)) {
            return;
        }
        //在主进程中执行
        if (!ProcessUtil.isAppMainProcess(context)) {
            LogUtil.d(TAG, "not isAppMainProcess");
            return;
        }

        startFCM(context);
    }

    private static void startFCM(final Context context) {
        try {
            /*FirebaseMessaging.getInstance().setAutoInitEnabled(true)来启用接收信息。
             自动初始化标志使FCM服务生成注册令牌，并避免在初始化后手动调用getToken。
             这也保证了如果token更改，则onNewToken()被调用。*/
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                LogUtil.w(TAG, "Get FCM Token failed", task.getException());
                                //Google任务不成功,需要使用手机第三方厂商推送通道
                                startLocalThirdPush(context);
                                return;
                            }
                            // The tag is saved before the token is read. If getResult or getToken
                            // throws, the tag is "FCM" while the stored registration ID keeps its
                            // earlier value.
                            ThirdPushUtil.saveThirdPushTag("FCM");
                            //成功之后，将获取token
                            try {
                                InstanceIdResult result = task.getResult();
                                String firebaseToken = result.getToken();
                                LogUtil.d(TAG, "Google FCM Token:\n" + firebaseToken);
                                ThirdPushUtil.saveThirdPushRegId(firebaseToken);
                            } catch (Exception e) {
                                LogUtil.e(TAG, e);
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtil.w(TAG, e);
            //启动FCM失败,改用手机厂商推送通道
            startLocalThirdPush(context);
        }
    }

    /**
     * start local 3rd push service
     *
     * @param context 上下文
     */
    private static void startLocalThirdPush(Context context) {
        try {
            // Called by reflection, so there is no compile-time reference to ThirdPushManager. The
            // target is a private static method taking a Context, hence getDeclaredMethod and
            // setAccessible. Any Throwable, including a missing class or method, is only logged.
            Class<?> c = Class.forName("com.brirevan.im.phone.thirdpush.ThirdPushManager");
            Method function = c.getDeclaredMethod("startPhoneManufacturerPush", Context.class);
            function.setAccessible(true);
            function.invoke(null, context);
        } catch (Throwable e) {
            LogUtil.w(TAG, e);
        }
    }

    /**
     * 是否支持google推送服务完成功能
     *
     * @param context 上下文
     * @return 是否支持google推送服务完成功能
     */
    public static boolean isSupportGoogleService(Context context) {
        // Only ConnectionResult.SUCCESS counts as support; every other status code returns false.
        int googleStatusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        LogUtil.d(TAG, "googleStatusCode: " + googleStatusCode);
        if (googleStatusCode == ConnectionResult.SUCCESS) {
            LogUtil.d(TAG, "Google Play Services Available");
            return true;
        } else {
            LogUtil.w(TAG, "Google Play Services Not Available");
            return false;
        }
    }

    /**
     * 以广播透传消息
     *
     * @param context  上下文
     * @param platform 消息平台
     * @param action   广播action
     * @param content  消息内容
     */
    public static void sendPassThroughMsg(Context context, String platform, String action, String content) {
        if (content == null) {
            LogUtil.e(TAG, "sendPassThroughMsg content==null");
            return;
        }
        // A null parse result counts as a failure. The analytics event is still sent first, with
        // creation time 0 and the success flag false, so unparseable payloads are recorded before
        // they are dropped.
        IMPassThroughMessage imPassThroughMessage = JsonUtil.fromJSON(content, IMPassThroughMessage.class);
        DAManager.onReceivePassThroughMsg(context, platform, content, (imPassThroughMessage != null ? imPassThroughMessage.getCreatedTime() : 0), imPassThroughMessage != null);
        if (imPassThroughMessage == null) {
            LogUtil.e(TAG, "imPassThroughMessage==null");
            return;
        }
        LogUtil.d(TAG, "pass through message imPassThroughMessage content:" + imPassThroughMessage);
        Intent intent = new Intent();
        // Limiting the intent to this app's package keeps the broadcast away from receivers in
        // other apps. Receivers match on the action, and the "content" extra carries the raw JSON
        // string, not the parsed object.
        intent.setPackage(context.getPackageName());
        intent.setAction(action);
        intent.putExtra("content", content);
        intent.putExtra("platform", platform);
        context.sendBroadcast(intent);
    }
}
