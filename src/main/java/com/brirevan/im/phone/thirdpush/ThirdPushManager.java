/*
 * Starts, stops and tidies up the app's third-party push channel, choosing one SDK from
 * Build.MANUFACTURER. startThirdPush goes through startPhoneManufacturerPush to one start method,
 * which records the chosen channel with ThirdPushUtil.saveThirdPushTag, disables competing SDKs'
 * manifest components through PackageManager, and registers with the vendor SDK; registration
 * callbacks store the returned id with saveThirdPushRegId. clearThirdPushNotification, onAppStart
 * and sendPassThroughMsg read the saved tag, so they only act as intended after a start method has
 * run. The static mContext and mHandler carry the VIVO start across a delay.
 */
package com.brirevan.im.phone.thirdpush;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.heytap.mcssdk.PushManager;
import com.heytap.mcssdk.callback.PushAdapter;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.HMSAgentLog;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.taobao.accs.ChannelService;
import com.taobao.accs.EventReceiver;
import com.taobao.accs.ServiceReceiver;
import com.taobao.accs.data.MsgDistributeService;
import com.taobao.accs.utl.UtilityImpl;
import com.taobao.agoo.AgooCommondReceiver;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.NotificationProxyBroadcastReceiver;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengDownloadResourceService;
import com.umeng.message.UmengIntentService;
import com.umeng.message.UmengMessageCallbackHandlerService;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengMessageIntentReceiverService;
import com.umeng.message.XiaomiIntentService;
import com.umeng.message.entity.UMessage;
import com.umeng.message.provider.MessageProvider;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.push.service.XMJobService;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.service.receivers.PingReceiver;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.exception.ManifestConfigException;
import com.brirevan.im.core.common.third.ThirdPushUtil;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.im.core.common.utils.ProcessUtil;
import com.brirevan.im.phone.bigdata.DAManager;
import com.brirevan.log.LogUtil;

import org.android.agoo.accs.AgooService;

public class ThirdPushManager {

    private static final String TAG = LogTag.tag("ThridpushManager");
    /**
     * Assigned only by startPhoneManufacturerPush; mHandler reads it when the delayed VIVO message
     * is handled.
     */
    private static Context mContext;

    public ThirdPushManager() {
    }

    /**
     * Acts only when the saved tag is "XIAOMI"; for any other saved channel it does nothing.
     */
    public static void clearThirdPushNotification(Context context) {
        String pushTag = ThirdPushUtil.getThirdPushTag();
        if(pushTag.equals("XIAOMI")) {
        	//清空小米push通知 
            MiPushClient.clearNotification(context);
        }
    }

    public static void startThirdPush(Context context) {
        startPhoneManufacturerPush(context);
    }

    /**
     * Checks run in this order: HUAWEI, XIAOMI, OPPO (its SDK if PushManager.isSupportPush, else
     * Umeng), VIVO, then for any other maker the OPPO SDK if it reports support, with Umeng as the
     * last fallback. Matching ignores case, so "Xiaomi" takes the XIAOMI branch.
     */
    private static void startPhoneManufacturerPush(Context context) {
        String manufacturer = Build.MANUFACTURER;
        // Stored before branching so the VIVO path's delayed handler has a context to use.
        mContext = context;
        LogUtil.i(TAG, "manufacturer: " + manufacturer + ",ProcessName:" +
                ProcessUtil.getProcessName(context) + ",pkgName:" + context.getPackageName());
        if(manufacturer.equalsIgnoreCase("HUAWEI")) {
            startHuaWeiPush(context);
        } else if(manufacturer.equalsIgnoreCase("XIAOMI")) {
            startXiaoMiPush(context);
        } else if(manufacturer.equalsIgnoreCase("OPPO")) {
            if(PushManager.isSupportPush(context)) {
                startOPPOPush(context);
            } else {
                startUmengPush(context);
            }
        } else if (manufacturer.equalsIgnoreCase("VIVO")) {
            startVIVOPush(context);
        } else if(PushManager.isSupportPush(context)) {
            startOPPOPush(context);
        } else {
            LogUtil.w(TAG, "没有符合的系统推送，启动友盟推送");
            startUmengPush(context);
        }

    }

    public static void startHuaWeiPush(Context context) {
        // Push setup runs only in the main process; in any other process the method just logs, so
        // no tag is saved and no components are changed.
        if(!UtilityImpl.isMainProcess(context)) {
            LogUtil.d(TAG, "not isAppMainProcess");
        } else {
            LogUtil.d(TAG, "INIT PUSH HUAWEI...");
            // The tag is saved before connecting, so it names this channel even if connect or
            // getToken later fails.
            ThirdPushUtil.saveThirdPushTag("HUAWEI");
            disableXiaoMiPush(context);
            disableUmengPush(context);
            // The cast requires the caller to pass the Application object; any other Context type
            // throws ClassCastException here.
            HMSAgent.init((Application)context);
            HMSAgent.connect(null, new ConnectHandler() {
                public void onConnect(int resultCode) {
                    LogUtil.d(TAG, "CONNECT HUAWEI PUSH : " + resultCode);
                    // Only a resultCode of 0 goes on to request a token; other codes are only
                    // logged.
                    if(resultCode == 0) {
                        HMSAgent.Push.getToken(new GetTokenHandler() {
                            public void onResult(int tokenResult) {
                                LogUtil.d(TAG, "HUAWEI PUSH GET TOKEN: " + tokenResult);
                            }
                        });
                    }

                }
            });
            // Installed after connect is requested, so HMS agent log lines emitted before this
            // call do not reach LogUtil.
            initHuaweiLog();
        }
    }

    public static void startXiaoMiPush(Context context) {
        if(!UtilityImpl.isMainProcess(context)) {
            LogUtil.d(TAG, "not isAppMainProcess");
        } else {
            LogUtil.d(TAG, "INIT PUSH XIAOMI...");
            ThirdPushUtil.saveThirdPushTag("XIAOMI");
            // Only Umeng components are disabled here; XiaoMi's own service components stay
            // enabled because this channel uses them.
            disableUmengPush(context);
            String appId = loadMetaData(context, "XIAOMI_APP_ID");
            String appKey = loadMetaData(context, "XIAOMI_APP_KEY");
            // Both manifest values must be present; if either is missing, registration and the SDK
            // logger are skipped and only the values are logged, while the XIAOMI tag stays saved.
            if(appId != null && appKey != null) {
            	// 注册小米推送
                MiPushClient.registerPush(context, appId, appKey);
                Logger.setLogger(context, new LoggerInterface() {
                    public void log(String content, Throwable throwable) {
                        LogUtil.w(TAG, content, throwable);
                    }

                    public void log(String content) {
                        LogUtil.i(TAG, content);
                    }

                    // The SDK's tag is ignored; every line is written under this class's TAG.
                    public void setTag(String tag) {
                    }
                });
            } else {
                LogUtil.d(TAG, "appId: " + appId + " appKey: " + appKey);
            }

        }
    }

    public static void startVIVOPush(Context context) {
        if (!UtilityImpl.isMainProcess(context)) {
            LogUtil.d(TAG, "not isAppMainProcess");
            return;
        }

        final PushClient pushClient = PushClient.getInstance(context);
        // An unsupported device returns before any tag is saved or component disabled, and unlike
        // the OPPO branch there is no Umeng fallback.
        if (!pushClient.isSupport()) {
            LogUtil.w(TAG, "not support vivo push");
            return;
        }
        LogUtil.d(TAG, "INIT PUSH VIVO..." + Thread.currentThread().getName());
        ThirdPushUtil.saveThirdPushTag("VIVO");
        disableUmengPush(context);
        disableXiaoMiPush(context);
        PushClient.getInstance(context.getApplicationContext()).initialize();

        // turnOnPush is deferred: message 100 is delivered after 2500 ms and mHandler then calls
        // openViVOPush with mContext.
        mHandler.sendEmptyMessageDelayed(100,2500);
    }

    /**
     * Created at class load with the loading thread's Looper, so messages are handled on that
     * thread. handleMessage ignores msg.what and always opens VIVO push, and mContext must already
     * be set by startPhoneManufacturerPush when the message arrives.
     */
    private static Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.i(TAG, "open vivo push: ");
            openViVOPush(mContext);
        }
    };


    private static void openViVOPush(Context context) {
        PushClient.getInstance(context.getApplicationContext()).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                LogUtil.i(TAG, "vivo push state：" + state);
                // States are only logged: 101 and 102 each get their own message, 0 or 1 reads and
                // logs the regId, and any other state produces only the first log line. The regId
                // is logged here but not passed to saveThirdPushRegId.
                if (state == 101) {
                    LogUtil.i(TAG, "机器不支持vivo push");
                } else if (state == 102) {
                    // PUSH功能异常
                    LogUtil.i(TAG, "vivo push init error");
                } else if (state == 0 || state == 1) {
                    // 注册成功
                    PushClient pushClient = PushClient.getInstance(context);
                    String regId = pushClient.getRegId();
                    LogUtil.i(TAG, "vivo push init success. regId:" + regId);
                }
            }
        });

    }

    public static void startOPPOPush(Context context) {
        if(!UtilityImpl.isMainProcess(context)) {
            LogUtil.d(TAG, "not isAppMainProcess");
        } else {
            LogUtil.d(TAG, "INIT PUSH OPPO...SDK VERSION:" + PushManager.getSDKVersion());
            ThirdPushUtil.saveThirdPushTag("OPPO");
            // Both Umeng and XiaoMi components are disabled, leaving the OPPO SDK as the only
            // active channel.
            disableUmengPush(context);
            disableXiaoMiPush(context);
            String appKey = loadMetaData(context, "OPPO_APP_KEY");
            String appSecret = loadMetaData(context, "OPPO_APP_SECRET");
            if(appKey != null && appSecret != null) {
                LogUtil.d(TAG, "appKey: " + appKey + " appSecret: ***");
                PushManager.getInstance().register(context, appKey, appSecret, new PushAdapter() {
                	// 注册动作回调 
                    public void onRegister(int responseCode, String registerId) {
                        // On success registerId is the id to store; on failure the same argument
                        // carries the error text, which is why it is logged as msg.
                        if(responseCode == 0) {
                            LogUtil.d(TAG, "PUSH OPPO 注册成功 registerId:" + registerId);
                            ThirdPushUtil.saveThirdPushRegId(registerId);
                        } else {
                            LogUtil.d(TAG, "PUSH OPPO 注册失败 code=" + responseCode + ",msg=" + registerId);
                        }

                    }

                    public void onUnRegister(int responseCode) {
                        if(responseCode == 0) {
                            LogUtil.d(TAG, "PUSH OPPO 注销成功 code=" + responseCode);
                        } else {
                            LogUtil.d(TAG, "PUSH OPPO 注销失败 code=" + responseCode);
                        }

                    }

                    // Only defers to PushAdapter; push status results are neither logged nor
                    // stored.
                    public void onGetPushStatus(int responseCode, int status) {
                        super.onGetPushStatus(responseCode, status);
                    }
                });
            } else {
                // The secret is masked: a present secret prints as "***" and a missing one as
                // null, so the log shows which value is absent without exposing it.
                LogUtil.d(TAG, "appKey: " + appKey + " appSecret: " + (appSecret != null ? "***" : null));
            }

        }
    }

    /**
     * There is no main-process check here, so this runs in whichever process calls it; it leaves
     * Umeng components enabled and disables only XiaoMi's.
     */
    public static void startUmengPush(Context context) {
        LogUtil.d(TAG, "INIT PUSH UMENG...");
        ThirdPushUtil.saveThirdPushTag("UMENG");
        disableXiaoMiPush(context);
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.register(new IUmengRegisterCallback() {
        	// 注册成功会返回device token
            public void onSuccess(String deviceToken) {
                LogUtil.d(TAG, "deviceToken: " + deviceToken);
                // Null or empty tokens are not saved, so a previously stored reg id is kept.
                if(!TextUtils.isEmpty(deviceToken)) {
                    ThirdPushUtil.saveThirdPushRegId(deviceToken);
                }

            }

            public void onFailure(String errorCode, String errorMsg) {
                LogUtil.e(TAG, "error: " + errorCode + " " + errorMsg);
            }
        });
        pushAgent.setMessageHandler(new UmengMessageHandler() {
        	// 获取通知接口
            public Notification getNotification(Context msgContext, UMessage message) {
                LogUtil.d(TAG, "umeng msg: " + message);
                // raw stays null when the message or its raw payload is missing, and DAManager is
                // still called with that null.
                String raw = null;
                if(message != null && message.getRaw() != null) {
                    raw = message.getRaw().toString();
                }

                DAManager.receiverUMeng(msgContext, raw);
                // Returning the superclass notification keeps the SDK's default display; this
                // override only adds the DAManager report.
                return super.getNotification(msgContext, message);
            }
        });
    }

    /**
     * Reads a meta-data string from the app's manifest and returns it without its first character,
     * e.g. a value "x12345" becomes "12345", and a key with no string value gives null. If the
     * package itself cannot be found, the exception is logged and rethrown as
     * ManifestConfigException, so callers get no value in that case.
     */
    private static String loadMetaData(Context context, String key) {
        String value;
        try {
            // Without GET_META_DATA, appInfo.metaData is not filled in.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key);
            if(value != null) {
                // substring(1) of a one-character value yields an empty string, which callers
                // treat as present because they only test for null.
                value = value.substring(1);
            }

            return value;
        } catch (PackageManager.NameNotFoundException e) {
            value = TAG;
            ExceptionUtils.e(value, e);
            throw new ManifestConfigException("no found meta data of SYNC_APPKEY in AndroidManifest.xml");
        }
    }

    private static void initHuaweiLog() {
        HMSAgentLog.setHMSAgentLogCallback(new HMSAgentLog.IHMSAgentLogCallback() {
            public void logD(String tag, String msg) {
                LogUtil.d(tag, msg);
            }

            public void logV(String tag, String msg) {
                LogUtil.v(tag, msg);
            }

            public void logI(String tag, String msg) {
                LogUtil.i(tag, msg);
            }

            public void logW(String tag, String msg) {
                LogUtil.w(tag, msg);
            }

            public void logE(String tag, String msg) {
                LogUtil.e(tag, msg);
            }
        });
    }

    /**
     * Chooses by Build.MANUFACTURER again, not by the saved tag. HUAWEI turns off normal messages
     * rather than unregistering, XIAOMI unregisters, OPPO unregisters only when its SDK reports
     * support, and every other maker, VIVO included, only logs.
     */
    public static void stopThirdPush(Context context) {
        String manufacturer = Build.MANUFACTURER;
        if(manufacturer.equalsIgnoreCase("HUAWEI")) {
            LogUtil.d(TAG, "STOP PUSH HUAWEI ...");
            HMSAgent.Push.enableReceiveNormalMsg(false, new EnableReceiveNormalMsgHandler() {
                public void onResult(int resultCode) {
                    LogUtil.d(TAG, "HUAWEI PUSH enableReceiveNormalMsg: " + resultCode);
                }
            });
        } else if(manufacturer.equalsIgnoreCase("XIAOMI")) {
            LogUtil.d(TAG, "STOP PUSH XIAOMI ...");
            MiPushClient.unregisterPush(context);
        } else {
            boolean isOppo = manufacturer.equalsIgnoreCase("OPPO");
            if(isOppo && PushManager.isSupportPush(context)) {
                LogUtil.d(TAG, "STOP PUSH OPPO ...");
                PushManager.getInstance().unRegister();
            } else {
                LogUtil.d(TAG, "STOP PUSH UMENG ...");
            }
        }

    }

    /**
     * Disables XiaoMi's push service, job service and ping receiver. In
     * setComponentEnabledSetting, 2 is COMPONENT_ENABLED_STATE_DISABLED and 1 is DONT_KILL_APP, so
     * the components stop receiving intents without the app process being killed.
     */
    private static void disableXiaoMiPush(Context context) {
        ComponentName pushService = new ComponentName(context, XMPushService.class);
        ComponentName jobService = new ComponentName(context, XMJobService.class.getName());
        ComponentName pingReceiver = new ComponentName(context, PingReceiver.class.getName());
        PackageManager packageManager = context.getPackageManager();
        packageManager.setComponentEnabledSetting(pushService, 2, 1);
        packageManager.setComponentEnabledSetting(jobService, 2, 1);
        packageManager.setComponentEnabledSetting(pingReceiver, 2, 1);
    }

    /**
     * Applies the same disabled state to the 13 Umeng, ACCS and Agoo services, receivers and the
     * MessageProvider, so their manifest entries stop receiving intents.
     */
    private static void disableUmengPush(Context context) {
        ComponentName channelService = new ComponentName(context, ChannelService.class.getName());
        ComponentName msgDistributeService = new ComponentName(context, MsgDistributeService.class.getName());
        ComponentName eventReceiver = new ComponentName(context, EventReceiver.class.getName());
        ComponentName serviceReceiver = new ComponentName(context, ServiceReceiver.class.getName());
        ComponentName agooService = new ComponentName(context, AgooService.class.getName());
        ComponentName umengIntentService = new ComponentName(context, UmengIntentService.class.getName());
        ComponentName xiaomiIntentService = new ComponentName(context, XiaomiIntentService.class.getName());
        ComponentName agooCommondReceiver = new ComponentName(context, AgooCommondReceiver.class.getName());
        ComponentName notificationProxyReceiver = new ComponentName(context, NotificationProxyBroadcastReceiver.class.getName());
        ComponentName callbackHandlerService = new ComponentName(context, UmengMessageCallbackHandlerService.class.getName());
        ComponentName intentReceiverService = new ComponentName(context, UmengMessageIntentReceiverService.class.getName());
        ComponentName downloadResourceService = new ComponentName(context, UmengDownloadResourceService.class.getName());
        ComponentName messageProvider = new ComponentName(context, MessageProvider.class.getName());
        PackageManager packageManager = context.getPackageManager();
        packageManager.setComponentEnabledSetting(channelService, 2, 1);
        packageManager.setComponentEnabledSetting(msgDistributeService, 2, 1);
        packageManager.setComponentEnabledSetting(eventReceiver, 2, 1);
        packageManager.setComponentEnabledSetting(serviceReceiver, 2, 1);
        packageManager.setComponentEnabledSetting(agooService, 2, 1);
        packageManager.setComponentEnabledSetting(umengIntentService, 2, 1);
        packageManager.setComponentEnabledSetting(xiaomiIntentService, 2, 1);
        packageManager.setComponentEnabledSetting(agooCommondReceiver, 2, 1);
        packageManager.setComponentEnabledSetting(notificationProxyReceiver, 2, 1);
        packageManager.setComponentEnabledSetting(callbackHandlerService, 2, 1);
        packageManager.setComponentEnabledSetting(intentReceiverService, 2, 1);
        packageManager.setComponentEnabledSetting(downloadResourceService, 2, 1);
        packageManager.setComponentEnabledSetting(messageProvider, 2, 1);
    }

    /**
     * Hands the payload to GooglePushManager first, then clears XiaoMi notifications when XIAOMI
     * is the saved channel.
     */
    public static void sendPassThroughMsg(Context context, String pushType, String action, String content) {
        GooglePushManager.sendPassThroughMsg(context, pushType, action, content);
        clearThirdPushNotification(context);
    }

    /**
     * Calls Umeng's onAppStart only when the saved tag is "UMENG"; for any other tag it does
     * nothing.
     */
    public static void onAppStart(Context context) {
        if("UMENG".equals(ThirdPushUtil.getThirdPushTag())) {
            PushAgent.getInstance(context).onAppStart();
        }

    }
}
