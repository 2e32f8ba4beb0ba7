package com.brirevan.component.api.imphone;

import android.content.Context;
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
import java.util.List;


public interface IImPhoneService {

    void initCore(Context context);

    void init(String domain, int port);

    void switchServerEnvironment(String domain, int port);

    void addBackupServerInfo(String[] backupServerInfo);

    void syncImConfig(String mobileId);

    void upline(String account, String pwd, OnReceiveListener onReceiveListener);

    void offline(String account, String pwd, OnReceiveListener onReceiveListener);

    void sendSyncTrigger(OnReceiveListener onReceiveListener);

    MessageRequestEntity sendGroupMessage(long dialogId, int msgType, String msgId, byte[] content, int priority, OnReceiveListener onReceiveListener);

    MessageRequestEntity sendGroupVoiceDesc(long dialogId, String msgId, VoiceDescEntity voiceDescEntity, int priority, OnReceiveListener onReceiveListener);

    GroupSliceSender createGroupSliceSender(long dialogId);

    SingleMessageRequestEntity sendSingleMessage(long dialogId, int msgType, String msgId, byte[] content, int priority, OnReceiveListener onReceiveListener);

    SingleMessageRequestEntity sendSingleVoiceDesc(long dialogId, String msgId, VoiceDescEntity voiceDescEntity, int priority, OnReceiveListener onReceiveListener);

    SingleSliceSender createSingleSliceSender(long dialogId);

    void sendHttpTranspond(String url, int type, byte[] data, byte[] screenId, OnReceiveListener onReceiveListener);

    String getVoiceExtra(String url);

    byte[] buildFullVoice(String filePath, int duration);

    void sendSyncRequest(long syncKey, int pageSize, OnReceiveFinishListener onReceiveFinishListener);

    void clearMsgRecord(long dialogId, long eventTime, OnReceiveListener onReceiveListener);

    boolean isClosed();

    boolean isLogined();

    boolean isUpline(String account);

    boolean isUpline();

    long getRegistId();

    long getRegistIdUnSafe();

    String getHostName();

    String getRealHostname();

    int getRealPort();

    AccountBean getAccountInfo();

    int getPushStatus();

    PushInfo getPushInfo();

    List<ServerConfig> getHostInfoList();

    void specialConnect(ServerConfig serverConfig);

    void exit();

    void addOnPushStatusListener(OnPushStatusListener onPushStatusListener);

    void removeOnPushStatusListener(OnPushStatusListener onPushStatusListener);

    String getSdkName();

    int getSdkVersion();
}
