package com.brirevan.component.api.imphone;

import android.content.Context;
import com.brirevan.component.api.imphone.listener.OnImReceiverListener;
import com.brirevan.component.api.imphone.listener.OnPushStatusListener;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.component.serviceimpl.ImPhoneReceiverServiceImpl;
import com.brirevan.im.core.common.listener.OnReceiveFinishListener;
import com.brirevan.im.core.common.listener.OnReceiveListener;
import com.brirevan.im.core.common.request.entity.MessageRequestEntity;
import com.brirevan.im.core.common.request.entity.SingleMessageRequestEntity;
import com.brirevan.im.core.common.voice.GroupSliceSender;
import com.brirevan.im.core.common.voice.SingleSliceSender;
import com.brirevan.im.core.common.voice.entity.VoiceDescEntity;
import com.brirevan.log.LogUtil;

/**
 * IM组件对外提供的调用入口
 */
public class ImPhoneApi {

    private static final String TAG = "ImPhoneApi";

    /**
     * 初始化IM连接地址，并登记全部备选服务器
     */
    public static void init(String domain, int port, String[] servers) {
        try {
            IImPhoneService service = Router.getService(IImPhoneService.class);
            service.init(domain, port);
            service.addBackupServerInfo(servers);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * 已初始化的IM连接切换到指定地址
     */
    public static void enable(String domain, int port) {
        switchServerEnvironment(domain, port);
    }

    /**
     * 登记备选服务器
     *
     * @param refresh 为false时只在IM尚未连接时登记
     */
    public static void addBackupServerInfo(String[] backupServerInfo, boolean refresh) {
        try {
            IImPhoneService service = Router.getService(IImPhoneService.class);
            if (refresh || service.isClosed()) {
                service.addBackupServerInfo(backupServerInfo);
            }
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
        }
    }

    public static GroupSliceSender createGroupSliceSender(Long dialogId) {
        try {
            return Router.getService(IImPhoneService.class).createGroupSliceSender(dialogId);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
            return null;
        }
    }

    public static SingleSliceSender createSingleSliceSender(Long dialogId) {
        try {
            return Router.getService(IImPhoneService.class).createSingleSliceSender(dialogId);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
            return null;
        }
    }

    /**
     * 注册IM推送数据的接收监听
     */
    public static void registerListener(OnImReceiverListener listener) {
        ImPhoneReceiverServiceImpl.registerListener(listener);
    }

    public static void initCore(Context context) {
        try {
            Router.getService(IImPhoneService.class).initCore(context);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
        }
    }

    public static void switchServerEnvironment(String domain, int port) {
        try {
            Router.getService(IImPhoneService.class).switchServerEnvironment(domain, port);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
        }
    }

    public static void syncImConfig(String mobileId) {
        try {
            Router.getService(IImPhoneService.class).syncImConfig(mobileId);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
        }
    }

    public static void upline(String account, String pwd, OnReceiveListener onReceiveListener) {
        try {
            Router.getService(IImPhoneService.class).upline(account, pwd, onReceiveListener);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
        }
    }

    public static void offline(String account, String pwd, OnReceiveListener onReceiveListener) {
        try {
            Router.getService(IImPhoneService.class).offline(account, pwd, onReceiveListener);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
        }
    }

    public static void sendSyncTrigger(OnReceiveListener onReceiveListener) {
        try {
            Router.getService(IImPhoneService.class).sendSyncTrigger(onReceiveListener);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
        }
    }

    public static MessageRequestEntity sendGroupMessage(long dialogId, int msgType, String msgId, byte[] content, int priority, OnReceiveListener onReceiveListener) {
        try {
            return Router.getService(IImPhoneService.class).sendGroupMessage(dialogId, msgType, msgId, content, priority, onReceiveListener);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
            return null;
        }
    }

    public static MessageRequestEntity sendGroupVoiceDesc(long dialogId, String msgId, VoiceDescEntity voiceDescEntity, int priority, OnReceiveListener onReceiveListener) {
        try {
            return Router.getService(IImPhoneService.class).sendGroupVoiceDesc(dialogId, msgId, voiceDescEntity, priority, onReceiveListener);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
            return null;
        }
    }

    public static SingleMessageRequestEntity sendSingleMessage(long dialogId, int msgType, String msgId, byte[] content, int priority, OnReceiveListener onReceiveListener) {
        try {
            return Router.getService(IImPhoneService.class).sendSingleMessage(dialogId, msgType, msgId, content, priority, onReceiveListener);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
            return null;
        }
    }

    public static SingleMessageRequestEntity sendSingleVoiceDesc(long dialogId, String msgId, VoiceDescEntity voiceDescEntity, int priority, OnReceiveListener onReceiveListener) {
        try {
            return Router.getService(IImPhoneService.class).sendSingleVoiceDesc(dialogId, msgId, voiceDescEntity, priority, onReceiveListener);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
            return null;
        }
    }

    public static void sendHttpTranspond(String url, int type, byte[] data, byte[] screenId, OnReceiveListener onReceiveListener) {
        try {
            Router.getService(IImPhoneService.class).sendHttpTranspond(url, type, data, screenId, onReceiveListener);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
        }
    }

    public static String getVoiceExtra(String url) {
        try {
            return Router.getService(IImPhoneService.class).getVoiceExtra(url);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
            return null;
        }
    }

    public static byte[] buildFullVoice(String filePath, int duration) {
        try {
            return Router.getService(IImPhoneService.class).buildFullVoice(filePath, duration);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
            return null;
        }
    }

    public static void sendSyncRequest(long syncKey, int pageSize, OnReceiveFinishListener onReceiveFinishListener) {
        try {
            Router.getService(IImPhoneService.class).sendSyncRequest(syncKey, pageSize, onReceiveFinishListener);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
        }
    }

    public static long getRegistId() {
        try {
            return Router.getService(IImPhoneService.class).getRegistId();
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
            return -1;
        }
    }

    public static String getRealHostname() {
        try {
            return Router.getService(IImPhoneService.class).getRealHostname();
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
            return null;
        }
    }

    public static int getRealPort() {
        try {
            return Router.getService(IImPhoneService.class).getRealPort();
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
            return 0;
        }
    }

    public static int getPushStatus() {
        try {
            return Router.getService(IImPhoneService.class).getPushStatus();
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
            return 0;
        }
    }

    public static void exit() {
        try {
            Router.getService(IImPhoneService.class).exit();
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
        }
    }

    public static void addOnPushStatusListener(OnPushStatusListener onPushStatusListener) {
        try {
            Router.getService(IImPhoneService.class).addOnPushStatusListener(onPushStatusListener);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
        }
    }
}
