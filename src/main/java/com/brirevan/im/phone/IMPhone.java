/*
 * Wraps a single IMCore engine for the phone app and mostly passes calls straight through to it.
 * One shared instance is created lazily, and its IMCore is built from the given context plus the
 * platform and host package read from PushHostConfig. init or switchServerEnvironment supply the
 * app key, secret and server type. destroy tears the core down and clears the shared instance, so
 * the next getInstance builds a new one. Static helpers start, stop or notify third-party push,
 * either through GooglePushManager or through a class looked up by name, and they only log
 * failures.
 */
package com.brirevan.im.phone;

import android.content.Context;

import com.brirevan.im.core.app.IMCore;
import com.brirevan.im.core.app.bean.AccountBean;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.config.DetectConfig;
import com.brirevan.im.core.common.config.PushHostConfig;
import com.brirevan.im.core.common.config.ServerConfig;
import com.brirevan.im.core.common.listener.OnReceiveFinishListener;
import com.brirevan.im.core.common.listener.OnReceiveListener;
import com.brirevan.im.core.common.request.entity.MessageRequestEntity;
import com.brirevan.im.core.common.request.entity.SingleMessageRequestEntity;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.im.core.common.voice.GroupSliceSender;
import com.brirevan.im.core.common.voice.SingleSliceSender;
import com.brirevan.im.core.common.voice.entity.VoiceDescEntity;
import com.brirevan.im.phone.thirdpush.GooglePushManager;
import com.brirevan.log.LogUtil;

import java.lang.reflect.Method;
import java.util.List;

public class IMPhone {
    private static final String TAG = LogTag.tag("IMPhone");
    /**
     * Set only in the constructor; destroy does not clear it.
     */
    private volatile IMCore imCore;
    /**
     * Marked volatile so that double-checked locking cannot publish a partly built object to
     * another thread.
     */
    private static volatile IMPhone imPhone;

    /**
     * The context is used only when an instance is actually built: on the first call, or the first
     * call after destroy. Later calls ignore it.
     */
    public static IMPhone getInstance(Context context) {
        // The unlocked check keeps the common path lock-free. The second check inside the lock
        // stops two racing threads from each building an IMCore.
        if (imPhone == null) {
            synchronized (IMPhone.class) {
                if (imPhone == null) {
                    imPhone = new IMPhone(context);
                }
            }
        }
        return imPhone;
    }

    private IMPhone(Context context) {
        // Platform and host package are read from PushHostConfig once, at construction.
        this.imCore = new IMCore.Builder()
                .context(context)
                .platform(PushHostConfig.getPlatForm())
                .hostPkgName(PushHostConfig.getHostPkg())
                .build();
    }

    public void switchServerEnvironment(String appKey, String appSecret, int serverType){
        imCore.switchServerEnvironment(appKey, appSecret, serverType);
    }

    public void init(String appKey, String appSecret, int serverType){
        imCore.init(appKey, appSecret, serverType);
    }

    public void destroy(){
        LogUtil.w(TAG, "destroy!!!!!!!!!!!!!");
        // References obtained before this call still point at the destroyed core. Callers must
        // call getInstance again.
        imCore.destroy();
        // Takes the same lock as getInstance, so a concurrent getInstance sees either the old
        // instance or null.
        synchronized (IMPhone.class) {
            imPhone = null;
        }
    }

    public void clearHistoryMessage(long beginTime, long endTime, OnReceiveListener<Boolean> listener) {
        imCore.clearHistoryMessage(beginTime, endTime, listener);
    }

    public void setAccountOnline(String account, String token) {
        imCore.setAccountOnline(account, token);
    }

    public void setAccountOffline(String account, String token) {
        imCore.setAccountOffline(account, token);
    }

    public void sendSyncTrigger() {
        imCore.sendSyncTrigger();
    }
    public void sendSyncRequest(OnReceiveFinishListener<Boolean> listener) {
        // Callers cannot choose the first argument to the core's sendSyncRequest; it is always 20.
        imCore.sendSyncRequest(20, listener);
    }

    /**
     * 通过 HTTP 转发请求
     */
    public void sendHttpTranspond(String url, int type, byte[] params, byte[] obj, OnReceiveListener<Object> listener) {
        // The core method name differs from this method's name; arguments are passed unchanged.
        imCore.sendHttpTransmission(url, type, params, obj, listener);
    }

    /**
     * 替换服务器配置
     */
    public void refreshServerConfig(String appId, String[] serverUrl, int loopNum){
        imCore.refreshServerConfig(appId, serverUrl, loopNum);
    }

    /**
     * 增加探测网址列表
     */
    public void addDetectConfig(List<DetectConfig> list) {
        imCore.addDetectConfig(list);
    }

    public GroupSliceSender createGroupSliceSender(long groupUserId) {
        return imCore.createGroupSliceSender(groupUserId);
    }

    public String getVoiceExtra(String localPath) {
        return imCore.getVoiceExtra(localPath);
    }

    public byte[] buildFullVoice(String extra, int orientation) {
        return imCore.buildFullVoice(extra, orientation);
    }

    public MessageRequestEntity sendGroupMessage(long groupUserId, int mediaType, String content, byte[] opusData, int duration, OnReceiveListener<Object> listener) {
        return imCore.sendGroupMessage(groupUserId, mediaType, content, opusData, duration, listener);
    }

    /**
     * 发送群语音长文本，为语音拼接
     */
    public MessageRequestEntity sendGroupVoiceDesc(long groupUserId, String content, VoiceDescEntity descEntity, int orientation, OnReceiveListener<Object> listener) {
        return imCore.sendGroupVoiceDesc(groupUserId, content, descEntity, orientation, listener);
    }

    /**
     * 创建单聊切片语音发送器
     */
    public SingleSliceSender createSingleSliceSender(long toUserId){
        return imCore.createSingleSliceSender(toUserId);
    }

    public SingleMessageRequestEntity sendSingleMessage(long toUserId, int mediaType, String pictureUrl, byte[] opusData, int duration, OnReceiveListener<Object> listener) {
        return imCore.sendSingleMessage(toUserId, mediaType, pictureUrl, opusData, duration, listener);
    }

    /**
     * 发送单聊长语音，切片-拼接
     */
    public SingleMessageRequestEntity sendSingleVoiceDesc(long toUserId, String content, VoiceDescEntity descEntity, int orientation, OnReceiveListener<Object> listener){
        return imCore.sendSingleVoiceDesc(toUserId, content, descEntity, orientation, listener);
    }

    /**
     * 获取推送信息
     */
    public PushInfo getPushInfo() {
        return imCore.getPushInfo();
    }

    /**
     * 获取当前所有的配置文件
     */
    public List<ServerConfig> getAllServerConfig() {
        return imCore.getAllServerConfig();
    }

    /**
     * 指定配置文件连接服务器
     */
    public void specialConnect(ServerConfig cfg) {
        // Asks the core to connect using this one configuration.
        imCore.connect(cfg);
    }

    public AccountBean getCurrentAccountInfo() {
        return imCore.getCurrentAccountInfo();
    }

    /**
     * Static and independent of the shared instance, so it can run before getInstance or after
     * destroy.
     */
    public static void startThirdPush(Context context, boolean useGoogle) {
        if (useGoogle) {
            GooglePushManager.startGooglePush(context);
        } else {
            // 通过反射启动第三方推送
            try {
                // Looked up by name at runtime, so IMPhone still loads when that class cannot be
                // resolved. The lookup failure is caught below.
                Class clazz = Class.forName("com.brirevan.im.phone.thirdpush.ThirdPushManager");
                Method start = clazz.getMethod("startThirdPush", Context.class);
                // Passing a null receiver only works if startThirdPush is static; otherwise invoke
                // throws, and that is caught too.
                start.invoke(null, context);
            } catch (Throwable e) {
                // Catching Throwable covers lookup failures as well as InvocationTargetException
                // wrapping errors from the push code. The caller receives no signal either way.
                LogUtil.w(TAG, e);
            }
        }
    }

    public static void destroyThirdPush(Context context) {
        try {
            Class clazz = Class.forName("com.brirevan.im.phone.thirdpush.ThirdPushManager");
            Method stop = clazz.getMethod("stopThirdPush", Context.class);
            Method clear = clazz.getMethod("clearThirdPushNotification", Context.class);
            // Stop runs before clearing notifications. Because both calls share one try block, an
            // exception from stop skips the clear.
            stop.invoke(null, context);
            clear.invoke(null, context);
        } catch (Throwable e) {
            LogUtil.w(TAG, e);
        }
    }

    public static void onAppStart(Context context){
        try {
            Class clazz = Class.forName("com.brirevan.im.phone.thirdpush.ThirdPushManager");
            // Same reflective pattern as above; a failure is logged and the app start continues.
            Method startService = clazz.getMethod("onAppStart", Context.class);
            startService.invoke(null, context);
        } catch (Throwable e) {
            LogUtil.w(TAG, e);
        }
    }
}
