package com.brirevan.component.serviceimpl;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.component.api.imphone.IImPhoneService;
import com.brirevan.component.api.imphone.listener.OnPushStatusListener;
import com.brirevan.im.core.app.bean.AccountBean;
import com.brirevan.im.core.common.config.ServerConfig;
import com.brirevan.im.core.common.listener.OnReceiveFinishListener;
import com.brirevan.im.core.common.listener.OnReceiveListener;
import com.brirevan.im.core.common.request.entity.MessageRequestEntity;
import com.brirevan.im.core.common.request.entity.SingleMessageRequestEntity;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.im.core.common.voice.GroupSliceSender;
import com.brirevan.im.core.common.voice.SingleSliceSender;
import com.brirevan.im.core.common.voice.entity.VoiceDescEntity;
import com.brirevan.im.phone.IMPhone;
import com.brirevan.imphone.config.ImConfigManager;
import com.brirevan.imphone.server.ImServerUtil;
import com.brirevan.imphone.status.PushStatusManager;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.UuidUtil;

import java.util.List;

/**
 * Thin facade over the IMPhone SDK object. Every call that uses sIMPhone first runs
 * checkIMPhoneInstance, so a missing instance is fetched again from the stored context.
 */
public class ImPhoneServiceImpl implements IImPhoneService {

    private static final String TAG = "ImPhoneServiceImpl";

    /**
     * This is an instance field despite the s prefix. It is set by initCore and fetched again
     * whenever it is found null.
     */
    private IMPhone sIMPhone;

    private Context mContext;

    private ImConfigManager mImConfigManager;

    @Override
    public void initCore(Context context) {
        mContext = context;
        sIMPhone = IMPhone.getInstance(context);
        // Built after getInstance because the config manager takes the IMPhone instance as an
        // argument.
        mImConfigManager = ImConfigManager.getInstance(context, sIMPhone);
        LogUtil.d(TAG, "init core");
    }

    /**
     * 检查SDK核心类初始化
     *
     */
    private void checkIMPhoneInstance() {
        // Recovery path when initCore never set the instance. It depends on mContext having been
        // stored by initCore.
        if(sIMPhone == null) {
            LogUtil.w(TAG, "sIMPhone is null.");
            sIMPhone = IMPhone.getInstance(mContext);
        }
    }

    /**
     * SDK核心类初始化
     *
     * @param domain 服务器域名
     * @param port 端口
     * @return void 什么都不返回
     */
    @Override
    public void init(String domain, int port) {
        // Measures only the synchronous init call on the calling thread. The logged value is in
        // milliseconds.
        long startTime = System.currentTimeMillis();
        LogUtil.d(TAG, "run push init thread...");
        checkIMPhoneInstance();
        // Only domain and port come from the caller; the middle argument is always null here, as
        // in switchServerEnvironment.
        sIMPhone.init(domain, null, port);
        long time = System.currentTimeMillis() - startTime;
        LogUtil.i(TAG, "sync push init spent time:" + time);
    }

    /**
     * 切换服务器环境
     *
     * @param domain 服务器域名
     * @param port 端口
     * @return void 什么都不返回
     */
    @Override
    public void switchServerEnvironment(String domain, int port) {
        LogUtil.d(TAG, "switchServerEnvironment");
        checkIMPhoneInstance();
        sIMPhone.switchServerEnvironment(domain, null, port);
    }

    /**
     * 通知服务器的备份地址信息
     *
     * @param backupServerInfo 备份服务器地址信息列表
     * @return void 什么都不返回
     */
    @Override
    public void addBackupServerInfo(String[] backupServerInfo) {
        // If parsing yields null or an empty string, the method returns without touching the SDK
        // instance.
        String serverConfigs = ImServerUtil.pickComHost(backupServerInfo);
        if(TextUtils.isEmpty(serverConfigs)) {
            return;
        }
        checkIMPhoneInstance();
        // Both the parsed string and the raw array are passed on, and the last argument is always
        // -1.
        sIMPhone.refreshServerConfig(serverConfigs, backupServerInfo, -1);
    }

    /**
     * 获取后台IM配置信息
     *
     * @param mobileId 老师账号id
     * @return void 什么都不返回
     */
    @Override
    public void syncImConfig(String mobileId) {
        // Does not call checkIMPhoneInstance; mImConfigManager is set only by initCore.
        mImConfigManager.syncImConfig(mobileId);
    }

    /**
     * 注册/登录
     *
     * @param account 帐号
     * @param pwd 密码
     * @return void 什么都不返回
     */
    @Override
    public void upline(String account, String pwd, OnReceiveListener onReceiveListener) {
        // Both account and password must be non-empty. Otherwise nothing is sent and only an error
        // is logged.
        if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
            checkIMPhoneInstance();
            sIMPhone.setAccountOnline(account, pwd);
        } else {
            LogUtil.e(TAG, "businessId or businessToken is null.");
        }
    }

    /**
     * 注销/下线
     *
     * @param account 帐号
     * @param pwd 密码
     * @return void 什么都不返回
     */
    @Override
    public void offline(String account, String pwd, OnReceiveListener onReceiveListener) {
        // Same rule as upline: both values must be non-empty, or only an error is logged.
        if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
            checkIMPhoneInstance();
            sIMPhone.setAccountOffline(account, pwd);
        } else {
            LogUtil.e(TAG, "businessId or businessToken is null.");
        }
    }

    /**
     * 发送同步触发器
     *
     * @return void 什么都不返回
     */
    @Override
    public void sendSyncTrigger(OnReceiveListener onReceiveListener) {
        checkIMPhoneInstance();
        sIMPhone.sendSyncTrigger();
    }

    /**
     * 发送群消息
     *
     * @param dialogId 会话id
     * @param msgType 消息类型
     * @param msgId 消息id(不传为自动生成)
     * @param content 消息内容
     * @param priority 优先级
     * @param onReceiveListener 回调监听
     * @return com.brirevan.im.core.common.request.entity.MessageRequestEntity
     */
    @Override
    public MessageRequestEntity sendGroupMessage(long dialogId, int msgType, String msgId,
            byte[] content, int priority, OnReceiveListener onReceiveListener) {
        // A null or empty msgId is replaced with a fresh UUID, so callers may omit it. The
        // returned entity carries the id actually sent.
        String messageId = TextUtils.isEmpty(msgId) ? UuidUtil.getUUID() : msgId;
        checkIMPhoneInstance();
        MessageRequestEntity entity = sIMPhone.sendGroupMessage(dialogId, msgType, messageId, content,
                priority, onReceiveListener);
        LogUtil.d(TAG, "entity: " + entity);
        return entity;
    }

    /**
     * 发送群消息：语音简介
     *
     * @param dialogId 会话id
     * @param msgId 消息id（不传为自动生成）
     * @param voiceDescEntity 语音简介
     * @param priority 优先级
     * @param onReceiveListener 回调监听
     * @return com.brirevan.im.core.common.request.entity.MessageRequestEntity
     */
    @Override
    public MessageRequestEntity sendGroupVoiceDesc(long dialogId, String msgId, VoiceDescEntity voiceDescEntity,
            int priority, OnReceiveListener onReceiveListener) {
        // Same id rule as sendGroupMessage: an empty msgId gets a generated UUID.
        String messageId = TextUtils.isEmpty(msgId) ? UuidUtil.getUUID() : msgId;
        checkIMPhoneInstance();
        MessageRequestEntity entity = sIMPhone.sendGroupVoiceDesc(dialogId, messageId, voiceDescEntity, priority,
                onReceiveListener);
        LogUtil.d(TAG, "entity: " + entity.toString());
        return entity;
    }

    /**
     * 生成群文件片语音发送器
     *
     * @param dialogId 会话id
     * @return com.brirevan.im.core.common.voice.GroupSliceSender
     */
    @Override
    public GroupSliceSender createGroupSliceSender(long dialogId) {
        checkIMPhoneInstance();
        GroupSliceSender groupSliceSender = sIMPhone.createGroupSliceSender(dialogId);
        LogUtil.d(TAG, "dialogId: " + dialogId);
        return groupSliceSender;
    }

    /**
     * 发送单聊消息
     *
     * @param dialogId 会话id
     * @param msgType 消息类型
     * @param msgId 消息id（不传为自动生成）
     * @param content 消息内容
     * @param priority 优先级
     * @param onReceiveListener 回调监听
     * @return com.brirevan.im.core.common.request.entity.SingleMessageRequestEntity
     */
    @Override
    public SingleMessageRequestEntity sendSingleMessage(long dialogId, int msgType, String msgId, byte[] content,
            int priority, OnReceiveListener onReceiveListener) {
        // Same id rule: an empty msgId gets a generated UUID.
        String messageId = TextUtils.isEmpty(msgId) ? UuidUtil.getUUID() : msgId;
        checkIMPhoneInstance();
        SingleMessageRequestEntity entity = sIMPhone.sendSingleMessage(dialogId, msgType, messageId,
                content, priority, onReceiveListener);
        LogUtil.d(TAG, "entity: " + entity);
        return entity;
    }

    /**
     * 发送单聊消息：语音简介
     *
     * @param dialogId 会话id
     * @param msgId 消息id（不传为自动生成）
     * @param voiceDescEntity 语音简介
     * @param priority 优先级
     * @param onReceiveListener 回调监听
     * @return com.brirevan.im.core.common.request.entity.SingleMessageRequestEntity
     */
    @Override
    public SingleMessageRequestEntity sendSingleVoiceDesc(long dialogId, String msgId, VoiceDescEntity voiceDescEntity,
            int priority, OnReceiveListener onReceiveListener) {
        // Same id rule: an empty msgId gets a generated UUID.
        String messageId = TextUtils.isEmpty(msgId) ? UuidUtil.getUUID() : msgId;
        checkIMPhoneInstance();
        SingleMessageRequestEntity entity = sIMPhone.sendSingleVoiceDesc(dialogId, messageId, voiceDescEntity, priority,
                onReceiveListener);
        LogUtil.d(TAG, "entity: " + entity);
        return entity;
    }

    /**
     * 生成单聊文件片语音发送器
     *
     * @param dialogId 会话id
     * @return com.brirevan.im.core.common.voice.SingleSliceSender
     */
    @Override
    public SingleSliceSender createSingleSliceSender(long dialogId) {
        checkIMPhoneInstance();
        SingleSliceSender singleSliceSender = sIMPhone.createSingleSliceSender(dialogId);
        LogUtil.d(TAG, "dialogId: " + dialogId);
        return singleSliceSender;
    }

    /**
     * 发送http转发请求
     *
     * @param onReceiveListener 回调监听
     * @return void 什么都不返回
     */
    @Override
    public void sendHttpTranspond(String url, int type, byte[] data,
            byte[] screenId, OnReceiveListener onReceiveListener) {
        checkIMPhoneInstance();
        sIMPhone.sendHttpTranspond(url, type, data, screenId, onReceiveListener);
    }

    /**
     * 获取语音额外信息
     *
     * @return java.lang.String
     */
    @Override
    public String getVoiceExtra(String url) {
        checkIMPhoneInstance();
        return sIMPhone.getVoiceExtra(url);
    }

    /**
     * 构建一个完整的语音文件
     *
     * @param filePath 语音文件路径
     * @param duration 语音时长
     * @return byte[] 文件数据
     */
    @Override
    public byte[] buildFullVoice(String filePath, int duration) {
        checkIMPhoneInstance();
        return sIMPhone.buildFullVoice(filePath, duration);
    }

    /**
     * 发送同步请求（syncKey 与 pageSize 只用于日志）
     *
     * @return void
     */
    @Override
    public void sendSyncRequest(long syncKey, int pageSize, OnReceiveFinishListener onReceiveFinishListener) {
        // syncKey and pageSize go only into the log; the SDK request receives just the listener.
        LogUtil.d(TAG, " syncKey: " + syncKey + "  pageSize: " + pageSize);
        checkIMPhoneInstance();
        sIMPhone.sendSyncRequest(onReceiveFinishListener);
    }

    /**
     * 清空会话聊天消息
     *
     * @param dialogId 会话ID
     * @param eventTime 消息事件戳
     * @param onReceiveListener 回调
     * @return void 什么都不返回
     */
    @Override
    public void clearMsgRecord(long dialogId, long eventTime, OnReceiveListener onReceiveListener) {
        LogUtil.d(TAG, "dialogId: " + dialogId);
        checkIMPhoneInstance();
        // Maps to the SDK's clearHistoryMessage, with eventTime forwarded unchanged.
        sIMPhone.clearHistoryMessage(dialogId, eventTime, onReceiveListener);
    }

    /**
     * 此方法返回应用是否处于关闭推送通道的状态。
     *
     * @return boolean 开启还是关闭
     */
    @Override
    public boolean isClosed() {
        // Only status values 103 and 101 count as closed. Any other value, including an unknown
        // one, gives false.
        int status = getPushStatus();
        return status == PushInfo.TCP_CONN_DISCONNECTED
                || status == PushInfo.TCP_CONN_FAILED;
    }

    /**
     * 此方法返回是否处于已登录状态
     * @return boolean 是否已登录
     */
    @Override
    public boolean isLogined() {
        int status = getPushStatus();
        // Only status 6 counts as logged in. Status 5 and every other value give false.
        if(status == PushInfo.PUSH_STATUS_LOGIN_SUCCESS) {
            return true;
        } else if(status == PushInfo.PUSH_STATUS_LOGIN_FAILED) {
            return false;
        }
        return false;
    }

    /**
     * 此方法返回IM账号是否已上线。
     *
     * @param account 帐号
     * @return boolean 上线还是下线
     */
    @Override
    public boolean isUpline(String account) {
        // Requires both a matching business id and state 1. The comparison uses TextUtils.equals,
        // so it is case-sensitive.
        AccountBean accountBean = getAccountInfo();
        return TextUtils.equals(accountBean.getBusinessId(), account)
                && accountBean.getState() == AccountBean.ONLINE;
    }

    /**
     * 此方法返回IM账号是否已上线。
     *
     * @return boolean 上线还是下线
     */
    @Override
    public boolean isUpline() {
        // Does not check which account is online; any current account in state 1 counts.
        return getAccountInfo().getState() == AccountBean.ONLINE;
    }

    /**
     * 获取注册标识
     *
     * @return long 注册标识
     */
    @Override
    public long getRegistId() {
        PushInfo pushInfo = getPushInfo();
        // Returns -1 when no push info exists, unlike getRegistIdUnSafe, which returns 0.
        if(pushInfo == null) {
            LogUtil.e(TAG, "push info is null.");
            return -1;
        }
        return pushInfo.getRegistId();
    }

    /**
     * 获取注册标识(不安全的)
     * SDK未初始化或没有推送信息时返回0。
     *
     * @return long 注册标识
     */
    @Override
    public long getRegistIdUnSafe() {
        // Never calls checkIMPhoneInstance, so it never fetches the instance. A result of 0 means
        // either no instance or no push info.
        if(sIMPhone != null) {
            PushInfo pushInfo = sIMPhone.getPushInfo();
            if(pushInfo != null) {
                return pushInfo.getRegistId();
            }
        }
        return 0;
    }

    /**
     * 获取ip地址或域名
     *
     * @return java.lang.String ip地址或域名
     */
    @Override
    public String getHostName() {
        PushInfo info = getPushInfo();
        if(info == null) {
            LogUtil.e(TAG, "push info is null.");
            return null;
        }
        String domain = info.getDomain();
        String ip = info.getIp();
        // A null or empty IP falls back to the domain; otherwise the IP is returned.
        return "".equals(ip) || ip == null ? domain : ip;
    }

    /**
     * 获取真正使用的连接地址（ip或域名）
     *
     * @return java.lang.String 真正使用的连接地址
     */
    @Override
    public String getRealHostname() {
        PushInfo info = getPushInfo();
        if(info == null) {
            LogUtil.e(TAG, "push info is null.");
            return null;
        }
        String domain = info.getDomain();
        String ip = info.getIp();
        // Same selection as getHostName: a non-empty IP wins over the domain.
        return "".equals(ip) || ip == null ? domain : ip;
    }

    /**
     * 获取真正使用的连接端口
     *
     * @return int 真正使用的连接端口
     */
    @Override
    public int getRealPort() {
        PushInfo info = getPushInfo();
        if(info == null) {
            LogUtil.e(TAG, "push info is null.");
            return -1;
        }
        return info.getPort();
    }

    /**
     * 返回IM账号的信息
     *
     * @return com.brirevan.im.core.app.bean.AccountBean  {@link AccountBean}
     */
    @Override
    public AccountBean getAccountInfo() {
        checkIMPhoneInstance();
        return sIMPhone.getCurrentAccountInfo();
    }

    /**
     * 当前推送状态
     *
     * @return int 推送状态
     */
    @Override
    public int getPushStatus() {
        checkIMPhoneInstance();
        PushInfo pushInfo = getPushInfo();
        if(pushInfo == null) {
            LogUtil.e(TAG, "push info is null.");
            return -1;
        }
        return pushInfo.getPushStatus();
    }

    /**
     * 返回推送服务信息
     *
     * @return com.brirevan.im.core.common.status.PushInfo {@link PushInfo}
     */
    @Override
    public PushInfo getPushInfo() {
        checkIMPhoneInstance();
        return sIMPhone.getPushInfo();
    }

    /**
     * 获取所有服务器地址信息
     *
     * @return java.util.List<com.brirevan.im.core.common.config.ServerConfig> {@link ServerConfig}
     */
    @Override
    public List<ServerConfig> getHostInfoList() {
        checkIMPhoneInstance();
        return sIMPhone.getAllServerConfig();
    }

    /**
     * 切换连接指定的服务器
     *
     * @param serverConfig 服务器配置信息 {@link ServerConfig}
     * @return void 什么都不返回
     */
    @Override
    public void specialConnect(ServerConfig serverConfig) {
        checkIMPhoneInstance();
        sIMPhone.specialConnect(serverConfig);
    }

    /**
     * 退出服务器
     *
     * @return void 什么都不返回
     */
    @Override
    public void exit() {
        checkIMPhoneInstance();
        // sIMPhone is not cleared after destroy, so later calls keep using the same reference.
        sIMPhone.destroy();
    }

    /**
     * 增加账号状态监听器
     *
     * @param onPushStatusListener 监听器 {@link OnPushStatusListener}
     * @return void 什么都不返回
     */
    @Override
    public void addOnPushStatusListener(OnPushStatusListener onPushStatusListener) {
        // Listeners are kept by the static PushStatusManager rather than by this object. Each add
        // needs a matching remove.
        PushStatusManager.addOnPushStatusListener(onPushStatusListener);
    }

    /**
     * 删除当前的状态监听器
     *
     * @param onPushStatusListener 监听器 {@link OnPushStatusListener}
     * @return void 什么都不返回
     */
    @Override
    public void removeOnPushStatusListener(OnPushStatusListener onPushStatusListener) {
        PushStatusManager.removeOnPushStatusListener(onPushStatusListener);
    }

    /**
     * 获取SDK名字
     *
     * @return java.lang.String
     */
    @Override
    public String getSdkName() {
        return "";
    }

    /**
     * 获取SDK版本
     *
     * @return int
     */
    @Override
    public int getSdkVersion() {
        return 0;
    }

}
