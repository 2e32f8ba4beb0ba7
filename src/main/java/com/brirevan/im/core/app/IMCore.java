/*
 * IMCore is the main-process entry point that turns chat, sync, voice and configuration calls into
 * AidlTask objects sent to a push service through an AidlTaskClient. Building it checks the
 * process and then starts a background thread that binds the service, creates ImContext and
 * AccountManager, and finally sets isInit and signals initCondition. Before that signal, message
 * and voice calls return null or return early. Sync, account, environment and configuration calls
 * instead queue a Runnable on AsyncExecutor that waits on initCondition under initLock. The server
 * environment string and server config version are kept in the "im_app" PushPreferences and decide
 * when the core re-initialises and which config refreshes are accepted.
 */
package com.brirevan.im.core.app;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.brirevan.im.core.app.account.AccountManager;
import com.brirevan.im.core.app.bean.AccountBean;
import com.brirevan.im.core.app.bean.InitBean;
import com.brirevan.im.core.app.bean.PushCallbackBean;
import com.brirevan.im.core.app.bridge.AidlTaskClient;
import com.brirevan.im.core.app.bridge.PushServiceManager;
import com.brirevan.im.core.app.storage.AccountStore;
import com.brirevan.im.core.push.store.PushPreferences;
import com.brirevan.im.core.common.ImContext;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.config.DetectConfig;
import com.brirevan.im.core.common.config.PushHostConfig;
import com.brirevan.im.core.common.config.ServerConfig;
import com.brirevan.im.core.common.exception.MainProcessException;
import com.brirevan.im.core.common.exception.PlatformException;
import com.brirevan.im.core.common.listener.OnGetCallBack;
import com.brirevan.im.core.common.listener.OnReceiveFinishListener;
import com.brirevan.im.core.common.listener.OnReceiveListener;
import com.brirevan.im.core.common.manager.ManagerFactory;
import com.brirevan.im.core.common.manager.SyncKeyManager;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.request.RequestEntityFactory;
import com.brirevan.im.core.common.request.TLVObjectUtil;
import com.brirevan.im.core.common.request.entity.ClearMsgRequestEntity;
import com.brirevan.im.core.common.request.entity.MessageRequestEntity;
import com.brirevan.im.core.common.request.entity.SingleMessageRequestEntity;
import com.brirevan.im.core.common.request.entity.SyncRequestEntity;
import com.brirevan.im.core.common.request.entity.SyncTriggerRequestEntity;
import com.brirevan.im.core.common.request.entity.TranspondRequestEntity;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.im.core.common.task.AidlCall;
import com.brirevan.im.core.common.task.AidlTask;
import com.brirevan.im.core.common.task.TaskCallback;
import com.brirevan.im.core.common.task.Response;
import com.brirevan.im.core.common.utils.AddressUtil;
import com.brirevan.im.core.common.utils.AsyncExecutor;
import com.brirevan.im.core.common.utils.ProcessUtil;
import com.brirevan.im.core.common.voice.GroupSliceSender;
import com.brirevan.im.core.common.voice.SingleSliceSender;
import com.brirevan.im.core.common.voice.SliceSender;
import com.brirevan.im.core.common.voice.VoiceManager;
import com.brirevan.im.core.common.voice.entity.VoiceDescEntity;
import com.brirevan.im.core.push.PushCallback;
import com.brirevan.im.core.push.domain.DomainManager;
import com.brirevan.log.LogUtil;
import com.brirevan.secret.DesEncryptUtil;
import com.brirevan.watch.util.UuidUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 消息对外调用入口(对内API)
 */
public class IMCore {

    /**
     * Application context taken from Builder.context, which calls getApplicationContext before
     * storing it.
     */
    private Context context;

    /**
     * Host package name handed to PushServiceManager on the init thread; Builder.build refuses a
     * null value.
     */
    private String hostPkgName;

    /**
     * Platform value handed to PushServiceManager; Builder.platform only accepts 1 or 8, and build
     * refuses -1.
     */
    private int platform;

    /**
     * Set to false only in the constructor when the process check fails; checkMainProcess throws
     * while it is false.
     */
    private volatile boolean isMainProcess = true;

    /**
     * Written true by the init thread under initLock, and false by destroy and reInitCore. Public
     * methods read it without the lock as a fast path, and deferred Runnables read it again under
     * initLock before waiting.
     */
    private volatile boolean isInit;

    private static final String TAG = LogTag.tag("IMCore");

    /**
     * Stays null until the init thread assigns it; getCurrentAccountInfo falls back to
     * AccountStore in that window.
     */
    private AccountManager accountManager;

    /**
     * Stays null until the init thread assigns it; getPushInfo returns PushInfo.EMPTY while it is
     * null.
     */
    private ImContext imInternal;

    private RequestEntityFactory requestEntityFactory;

    /**
     * Created on the init thread; reInitCore closes it and initCore replaces it with a new
     * instance.
     */
    private AidlTaskClient aidlTaskClient;

    /**
     * Guards the isInit handoff. Waiters check isInit while holding this lock before awaiting, so
     * a signal that fired before they took the lock is not waited for again.
     */
    private ReentrantLock initLock = new ReentrantLock();
    private Condition initCondition = initLock.newCondition();


    /**
     * Copies the Builder fields, rejects non-main processes, and starts the asynchronous init; the
     * instance is returned before the push service is bound.
     */
    private IMCore(Builder builder) {
        long startTime = System.currentTimeMillis();
        LogUtil.i(TAG, "IMCore start init, time:" + startTime);
        context = builder.context;
        platform = builder.platform;
        hostPkgName = builder.hostPkgName;
        LogUtil.i("IMCore init,pkgName:" + context.getPackageName() + ",hostPkgName:" + hostPkgName);
        //必须保证在主进程中初始化
        if (!ProcessUtil.isAppMainProcess(context)) {
            // The flag is set before throwing so checkMainProcess reports the same failure.
            isMainProcess = false;
            throw new MainProcessException("you should not call on other process but main process!");
        }
        // Created before initCore because the init thread passes it to AccountManager.
        requestEntityFactory = RequestEntityFactory.getInstance(context);
        // Returns at once; isInit turns true later on the background thread, so calls made right
        // after construction take the not-initialised path.
        initCore();
        long endTime = System.currentTimeMillis();
        LogUtil.i(TAG, "IMCore end init, time:" + endTime + ", init useTime:" + (endTime - startTime));
    }


    /**
     * Guard called at the top of most public methods; setAccountOffline, switchServerEnvironment,
     * init and connect do not call it.
     */
    private void checkMainProcess() {
        if (!isMainProcess) {
            throw new MainProcessException("you should not call on other process but main process!");
        }
    }


    /**
     * 设置某个群组中某个消息id前的记录，清空
     *
     * @param groupId，群聊id
     * @param messageId，需要删除的msgId的前一条开始删除前面的消息
     * @param listener，监听回执
     */
    public void clearHistoryMessage(long groupId, long messageId, OnReceiveListener listener) {
        // Before init the request is dropped with a warning rather than deferred, so the listener
        // is never called.
        checkMainProcess();
        if (!isInit) {
            LogUtil.w(TAG, "im not init!");
            return;
        }
        // The regist id comes from the PushInfo cached in ImContext, and the account id comes from
        // the stored account; both are read at call time.
        long registId = imInternal.getPushInfo().getRegistId();
        long imAccountId = AccountStore.loadAccount(context).getImAccountId();
        ClearMsgRequestEntity entity = requestEntityFactory.createClearMsgRequestEntity(groupId, imAccountId, messageId,
                registId);
        PushRequest request = new PushRequest.PushRequestBuilder().setEntity(entity).setNeedResponse(true).setListener(
                listener).build();
        // Command 4 is the value used for every task in this class that carries a PushRequest.
        AidlTask task = new AidlTask.Builder().setRequest(request).setCommand(4).build();
        imInternal.execute(task);
    }

    /**
     * 销毁操作
     */
    public synchronized void destroy() {
        // Synchronized only against other destroy calls; isInit is cleared without taking
        // initLock.
        checkMainProcess();
        AsyncExecutor.shutdown();
        isInit = false;
        // aidlTaskClient is still null if destroy runs before the init thread has assigned it,
        // hence the check.
        if (aidlTaskClient != null) {
            aidlTaskClient.close();
        }
    }

    /**
     * 生成单聊语音发送对象
     *
     * @param targetId 对方的im账号id
     * @return 操作句柄
     */
    public SingleSliceSender createSingleSliceSender(long targetId) {
        // Returns null before init, so callers must check the result.
        checkMainProcess();
        if (!isInit) {
            return null;
        }
        // The sender is bound to the current imInternal and aidlTaskClient; a later reInitCore
        // does not update senders created earlier.
        return SliceSender.createSingleSliceSender(imInternal, aidlTaskClient, targetId);
    }

    /**
     * 生成群组语音发送对象
     *
     * @param groupId 群组的id
     * @return 操作句柄
     */
    public GroupSliceSender createGroupSliceSender(long groupId) {
        // Same null-before-init contract as createSingleSliceSender.
        checkMainProcess();
        if (!isInit) {
            return null;
        }
        return SliceSender.createGroupSliceSender(imInternal, aidlTaskClient, groupId);
    }

    /**
     * 消息同步
     */
    public void sendSyncRequest(final int syncType, final OnReceiveFinishListener listener) {
        // If init has not finished, the request is deferred until init completes instead of being
        // dropped.
        checkMainProcess();
        if (!isInit) {
            // The deferred Runnable takes initLock, awaits initCondition only if isInit is still
            // false, then runs the request while still holding the lock. If it is interrupted
            // while waiting, the error is logged and the request is dropped. The same pattern is
            // repeated in the other deferring methods.
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    initLock.lock();
                    try {
                        if (!isInit) {
                            LogUtil.d(TAG, "waiting for push init...sendSyncRequest");
                            initCondition.await();
                            LogUtil.d(TAG, "push init waiting was signal...");
                        }
                        syncRequest(syncType, listener);
                    } catch (InterruptedException e) {
                        LogUtil.e(TAG, e);
                    } finally {
                        initLock.unlock();
                    }
                }
            });
        } else {
            syncRequest(syncType, listener);
        }
    }

    /**
     * Returns the application context stored by the Builder.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Works in two asynchronous steps. requestPushInfo delivers a PushInfo to the callback, and
     * only then is the sync request built and executed.
     */
    private void syncRequest(final int syncType, final OnReceiveFinishListener listener) {
        imInternal.requestPushInfo(new OnGetCallBack() {
            @Override
            public void onGet(Object object) {
                syncRequestWithInfo((PushInfo) object);
            }

            public void syncRequestWithInfo(PushInfo pushInfo) {
                long registId = pushInfo.getRegistId();
                // The sync key is the one stored locally for the current IM account id, so the
                // server is asked for what follows that key.
                SyncKeyManager syncKeyManager = ManagerFactory.getInstance().getManager(SyncKeyManager.class);
                long syncKey = syncKeyManager.getLocalSyncKey(AccountStore.loadAccount(context).getImAccountId());
                // The stored account is loaded a second time here; both loads read the current
                // account at callback time.
                SyncRequestEntity entity = requestEntityFactory.createSyncRequestEntity(AccountStore.loadAccount(
                        context).getImAccountId(), syncKey, syncType, registId);
                PushRequest request = new PushRequest.PushRequestBuilder().setEntity(entity).setNeedResponse(true)
                        .setListener(listener).build();
                AidlTask task = new AidlTask.Builder().setRequest(request).setCommand(4).build();
                imInternal.execute(task);
            }
        });
    }

    /**
     * 发送同步触发消息
     */
    public void sendSyncTrigger() {
        // Uses the same defer-until-init pattern as sendSyncRequest.
        checkMainProcess();
        if (!isInit) {
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    initLock.lock();
                    try {
                        if (!isInit) {
                            LogUtil.d(TAG, "waiting for push init...sendSyncTrigger");
                            initCondition.await();
                            LogUtil.d(TAG, "push init waiting was signal...");
                        }
                        syncTrigger();
                    } catch (InterruptedException e) {
                        LogUtil.e(TAG, e);
                    } finally {
                        initLock.unlock();
                    }
                }
            });
        } else {
            syncTrigger();
        }
    }

    /**
     * Like syncRequest, it waits for PushInfo before building the request.
     */
    private void syncTrigger() {
        imInternal.requestPushInfo(new OnGetCallBack() {
            @Override
            public void onGet(Object object) {
                syncTriggerWithInfo((PushInfo) object);
            }

            public void syncTriggerWithInfo(PushInfo pushInfo) {
                long registId = pushInfo.getRegistId();
                long userId = AccountStore.loadAccount(context).getImAccountId();
                // The trigger carries the stored account token along with the user id and regist
                // id.
                String token = AccountStore.loadAccount(context).getImAccountToken();
                SyncTriggerRequestEntity entity = requestEntityFactory.createSyncTriggerRequestEntity(userId, token, registId);
                // No listener is set and no response is requested, so the trigger gets no reply.
                PushRequest request = new PushRequest.PushRequestBuilder().setEntity(entity).setNeedResponse(false).build();
                AidlTask task = new AidlTask.Builder().setRequest(request).setCommand(4).build();
                imInternal.execute(task);
            }
        });
    }

    /**
     * 通过IM通道转发Http请求
     * @param key http 请求的url key
     * @param method 请求方式
     * @param httpHeaderBytes http请求的头信息
     * @param requestBody http 请求的 body
     * @param listener 响应监听器
     */
    public void sendHttpTransmission(final String key, final int method, final byte[] httpHeaderBytes, final byte[] requestBody,
            final OnReceiveListener listener) {
        // Uses the same defer-until-init pattern as sendSyncRequest.
        checkMainProcess();
        if (!isInit) {
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    initLock.lock();
                    try {
                        if (!isInit) {
                            LogUtil.d(TAG, "waiting for push init...sendHttpTransmission");
                            initCondition.await();
                            LogUtil.d(TAG, "push init waiting was signal...");
                        }
                        transmitRequest(key, method, httpHeaderBytes, requestBody, listener);
                    } catch (InterruptedException e) {
                        LogUtil.e(TAG, e);
                    } finally {
                        initLock.unlock();
                    }
                }
            });
        } else {
            transmitRequest(key, method, httpHeaderBytes, requestBody, listener);
        }
    }

    /**
     * Wraps the HTTP key, method, header bytes and body into a transpond entity and sends it as a
     * command-4 task.
     */
    private void transmitRequest(String key, int method, byte[] httpHeaderBytes, byte[] requestBody,
            OnReceiveListener listener) {
        TranspondRequestEntity entity = requestEntityFactory.createTranspondRequestEntity(key, method, httpHeaderBytes, requestBody);
        // Unlike the sync and clear requests, setNeedResponse is not called here, so
        // PushRequestBuilder's default applies; the listener still receives the reply.
        PushRequest request = new PushRequest.PushRequestBuilder().setEntity(entity).setListener(listener).build();
        AidlTask task = new AidlTask.Builder().setRequest(request).setCommand(4).build();
        imInternal.execute(task);
    }

    /**
     * 获取当前缓存中声音的附加信息
     *
     * @param voiceId，语音文件的voiceId
     * @return 附加信息
     */
    public String getVoiceExtra(String voiceId) {
        // Reads only the local VoiceManager cache and sends nothing over the bridge; it returns
        // null before init.
        checkMainProcess();
        if (!isInit) {
            return null;
        }
        VoiceManager voiceManager = ManagerFactory.getInstance().getManager(VoiceManager.class);
        return voiceManager.getVoiceExtra(voiceId);
    }

    /**
     * 根据本地已经缓存的信息生成一个完整的语音格式字节数组
     */
    public byte[] buildFullVoice(String voiceId, int mode) {
        // Assembles the voice bytes from the locally cached slices through VoiceManager; it
        // returns null before init.
        checkMainProcess();
        if (!isInit) {
            return null;
        }
        VoiceManager voiceManager = ManagerFactory.getInstance().getManager(VoiceManager.class);
        return voiceManager.buildFullVoice(voiceId, mode);
    }

    /**
     * 发送群组消息
     *
     * @param groupId       聊天的群组Id
     * @param msgType       消息的类型
     * @param messageId     消息ID
     * @param body          消息内容
     * @param extra         额外的消息内容
     * @param listener      消息回执
     * @return 返回消息请求的实例
     */
    public MessageRequestEntity sendGroupMessage(long groupId, int msgType, String messageId, byte[] body, int extra, OnReceiveListener listener) {
        // Returns null before init. Otherwise it returns the entity that was queued, so the caller
        // can read the message id even when this method generated it.
        checkMainProcess();
        if (!isInit) {
            return null;
        }
        long regId = imInternal.getPushInfo().getRegistId();
        long userId = AccountStore.loadAccount(context).getImAccountId();
        // A null or empty messageId is replaced by a fresh UUID.
        if (TextUtils.isEmpty(messageId)){
            messageId = UuidUtil.getUUID();
        }
        // The last argument is 0 in all four send methods.
        MessageRequestEntity entity = requestEntityFactory.createMessageRequestEntity(groupId, userId, msgType, messageId, body, regId, extra, 0);
        PushRequest request = new PushRequest.PushRequestBuilder().setEntity(entity).setListener(listener).build();
        AidlTask task = new AidlTask.Builder().setRequest(request).setCommand(4).build();
        imInternal.execute(task);
        return entity;
    }

    /**
     * 发送群语音信息体
     *
     * @param groupId       聊天的群组Id
     * @param messageId     消息ID
     * @param entity        语音描述信息实体
     * @param extra         额外的消息内容
     * @param listener      消息回执
     * @return 返回消息请求的实例
     */
    public MessageRequestEntity sendGroupVoiceDesc(long groupId, String messageId, VoiceDescEntity entity, int extra, OnReceiveListener listener) {
        // Returns null before init, like sendGroupMessage.
        checkMainProcess();
        if (!isInit) {
            return null;
        }
        if (TextUtils.isEmpty(messageId)){
            messageId = UuidUtil.getUUID();
        }
        long regId = imInternal.getPushInfo().getRegistId();
        long userId = AccountStore.loadAccount(context).getImAccountId();
        // msgType is fixed at 2 here and in sendSingleVoiceDesc, and the body is the TLV encoding
        // of the VoiceDescEntity.
        MessageRequestEntity requestEntity = requestEntityFactory.createMessageRequestEntity(groupId, userId,
                2, messageId, TLVObjectUtil.parseByteArray(entity), regId, extra, 0);
        PushRequest request = new PushRequest.PushRequestBuilder().setEntity(requestEntity).setListener(listener).build();
        AidlTask task = new AidlTask.Builder().setRequest(request).setCommand(4).build();
        imInternal.execute(task);
        return requestEntity;
    }

    /**
     * 发送单聊消息
     *
     * @param targetId 聊天的目标人的Id
     * @param msgType 消息的类型
     * @param messageId 消息ID
     * @param body 消息内容
     * @param extra 额外的消息内容
     * @param listener 消息回执
     * @return 返回消息请求的实例
     */
    public SingleMessageRequestEntity sendSingleMessage(long targetId, int msgType, String messageId, byte[] body, int extra,
            OnReceiveListener listener) {
        // Returns null before init.
        checkMainProcess();
        if (!isInit) {
            return null;
        }
        if (TextUtils.isEmpty(messageId)){
            messageId = UuidUtil.getUUID();
        }
        long regId = imInternal.getPushInfo().getRegistId();
        long userId = AccountStore.loadAccount(context).getImAccountId();
        // The sender id comes first and the target second; the group variant instead puts groupId
        // first.
        SingleMessageRequestEntity entity = requestEntityFactory.createSingleMessageRequestEntity(userId, targetId, msgType, messageId, body, regId, extra, 0);
        PushRequest request = new PushRequest.PushRequestBuilder().setEntity(entity).setListener(listener).build();
        AidlTask task = new AidlTask.Builder().setRequest(request).setCommand(4).build();
        imInternal.execute(task);
        return entity;
    }

    /**
     * 发送单聊语音信息体
     *
     * @param targetId 聊天的目标人的Id
     * @param messageId 消息ID
     * @param entity 语音描述信息实体
     * @param extra 额外的消息内容
     * @param listener 消息回执
     * @return 返回消息请求的实例
     */
    public SingleMessageRequestEntity sendSingleVoiceDesc(long targetId, String messageId, VoiceDescEntity entity, int extra, OnReceiveListener listener) {
        // Returns null before init; msgType and body follow the same rule as sendGroupVoiceDesc.
        checkMainProcess();
        if (!isInit) {
            return null;
        }
        if (TextUtils.isEmpty(messageId)){
            messageId = UuidUtil.getUUID();
        }
        long regId = imInternal.getPushInfo().getRegistId();
        long userId = AccountStore.loadAccount(context).getImAccountId();
        SingleMessageRequestEntity requestEntity = requestEntityFactory.createSingleMessageRequestEntity(userId, targetId,
                2, messageId, TLVObjectUtil.parseByteArray(entity), regId, extra, 0);
        PushRequest request = new PushRequest.PushRequestBuilder().setEntity(requestEntity).setListener(listener).build();
        AidlTask task = new AidlTask.Builder().setRequest(request).setCommand(4).build();
        imInternal.execute(task);
        return requestEntity;
    }

    /**
     * 设置账号属性，通过token与account绑定上IM平台
     *
     * @param account 平台账号
     * @param token 与账号绑定的令牌
     */
    public void setAccountOnline(final String account, final String token) {
        // The login is deferred until init instead of being dropped, so an account set during
        // startup still goes online.
        checkMainProcess();
        if (!isInit) {
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    initLock.lock();
                    try {
                        if (!isInit) {
                            LogUtil.d(TAG, "waiting for push init...setAccountOnline");
                            initCondition.await();
                            LogUtil.d(TAG, "push init waiting was signal...");
                        }
                        accountManager.login(account, token);
                    } catch (InterruptedException e) {
                        LogUtil.e(TAG, e);
                    } finally {
                        initLock.unlock();
                    }
                }
            });
        } else {
            accountManager.login(account, token);
        }

    }

    /**
     * The stored account is cleared at once, even before init. AccountManager is told only once it
     * exists, because before that it is null.
     */
    public void setAccountOffline(final String account, final String token) {
        AccountStore.clearAccount(context);
        if (!isInit) {
            return;
        }
        accountManager.onOffline(account, token);
    }

    /**
     * 动态切换环境
     * @param domain 域名
     * @param ip ip
     * @param port 端口
     */
    public void switchServerEnvironment(final String domain, final String ip, final int port) {
        // The reset runs only after init, since resetPush needs aidlTaskClient and imInternal.
        LogUtil.d(TAG, "Server Environment changed");
        if (!isInit) {
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    initLock.lock();
                    try {
                        if (!isInit) {
                            LogUtil.d(TAG, "waiting for push init...switchServerEnvironment");
                            initCondition.await();
                            LogUtil.d(TAG, "push init waiting was signal...");
                        }
                        resetPush(domain, ip, port);
                    } catch (InterruptedException e) {
                        LogUtil.e(TAG, e);
                    } finally {
                        initLock.unlock();
                    }
                }
            });
        } else {
            resetPush(domain, ip, port);
        }
    }

    /**
     * Returns true only when an environment was stored earlier and differs from the new one. On
     * first run nothing is stored yet, so no re-init happens. For example, a stored "d80" against
     * a new "d81" returns true.
     */
    private boolean checkEnv(String newEnv) {
        String oldEnv = PushPreferences.getInstance(context, "im_app").getString(
                "server_config_env", null);
        LogUtil.d(TAG, "oldEnvTag: " + oldEnv + " , newEnvTag: " + newEnv);
        return oldEnv != null && !oldEnv.equals(newEnv);
    }

    /**
     * 统一入口，初始化IM相关配置信息
     * @param domain 域名
     * @param ip ip
     * @param port 端口
     */
    public void init(String domain, String ip, int port) {
        // Nulls become "" so the environment string never contains the text "null".
        if (domain == null) {
            domain = "";
        }
        if (ip == null) {
            ip = "";
        }
        // env = 域名 + ip +　端口
        String env = domain + ip + port;
        // The check must run before saveString below, because the save overwrites the previous
        // environment it compares against.
        if (checkEnv(env)) {
            LogUtil.d(TAG, "domain changed");
            // A changed environment closes the current client and starts a new init thread before
            // the new server config is pushed.
            reInitCore();
        }
        PushPreferences.getInstance(context, "im_app").saveString(
                "server_config_env", env);
        initReal(domain, ip, port);

    }

    /**
     * Packs domain, ip and port into an InitBean and pushes it once init is done. After reInitCore
     * this waits for the new init thread.
     */
    private void initReal(final String domain, final String ip, final int port) {
        final InitBean bean = new InitBean();
        bean.setDomain(domain);
        bean.setIp(ip);
        bean.setPort(port);
        LogUtil.d(TAG, "initReal." + bean.toString());
        DesEncryptUtil.encrypt(domain);
        if (!isInit) {
            AsyncExecutor.execute(new Runnable() {
                @Override public void run() {
                    initLock.lock();
                    try {
                        if (!isInit) {
                            LogUtil.d(TAG, "waiting for push init...initReal");
                            initCondition.await();
                            LogUtil.d(TAG, "push init waiting was signal...");
                        }
                        syncInitBeanToPush(bean);
                    } catch (InterruptedException e) {
                        LogUtil.e(TAG, e);
                    } finally {
                        initLock.unlock();
                    }
                }
            });
        } else {
            syncInitBeanToPush(bean);
        }
    }


    /**
     * Defers until init, then sends the config through specialConnect.
     */
    public void connect(final ServerConfig config) {
        if (!isInit) {
            AsyncExecutor.execute(new Runnable() {
                @Override public void run() {
                    initLock.lock();
                    try {
                        if (!isInit) {
                            LogUtil.d(TAG, "waiting for push init...connect");
                            initCondition.await();
                            LogUtil.d(TAG, "push init waiting was signal...");
                        }
                        specialConnect(config);
                    } catch (InterruptedException e) {
                        LogUtil.e(TAG, e);
                    } finally {
                        initLock.unlock();
                    }
                }
            });
        } else {
            specialConnect(config);
        }
    }

    private void specialConnect(ServerConfig config) {

        LogUtil.d(TAG, "do special connect.");

        // Sent with code 5 and command 10, with the ServerConfig as payload; the outcome is only
        // logged.
        AidlTask task = new AidlTask.Builder().setCode(5)
                .setCommand(10)
                .setPayload(config)
                .build();

        aidlTaskClient.send(task).setCallback(new TaskCallback() {
            @Override
            public void onFailure(AidlCall call, Exception e) {
                LogUtil.e(TAG, "do special connect failed. ", e);
            }

            @Override
            public void onSuccess(AidlCall call, Response taskResponse) {
                LogUtil.i(TAG, "do special connect success.");
                if (taskResponse.getCode() == 1) {
                    LogUtil.d(TAG, "do special connect ");
                } else {
                    LogUtil.w(TAG, "do special connect taskResponse: " + taskResponse.toString());
                }
            }
        });
    }


    /**
     * Sends command 9 with code -1. Only a response code of 1 clears ImContext and re-runs init
     * with the new address, so other codes leave the old environment in place.
     */
    private void resetPush(final String domain,final String ip, final int port) {

        LogUtil.d(TAG, "do reset push.");

        AidlTask task = new AidlTask.Builder()
                .setCode(-1)
                .setCommand(9)
                .build();

        aidlTaskClient.send(task).setCallback(new TaskCallback() {
            @Override
            public void onFailure(AidlCall call, Exception e) {
                LogUtil.e(TAG, "reset error and init failed. ", e);
            }

            @Override
            public void onSuccess(AidlCall call, Response taskResponse) {
                LogUtil.i(TAG, "reset success,code=" + taskResponse.getCode());
                if (taskResponse.getCode() == 1) {
                    LogUtil.d(TAG, "reset success and init:　domain: " + domain + ", ip:　" + ip + ", port: " + port);
                    imInternal.reset();
                    // init runs from inside the callback. It compares against the stored
                    // environment and may call reInitCore before pushing the new InitBean.
                    init(domain, ip,port);
                } else {
                    LogUtil.e(TAG,"reset error." + taskResponse.toString());
                }
            }
        });
    }

    /**
     * Converts the InitBean into a ServerConfig of type 1 and sends it as command 8 with code -1;
     * the result is only logged.
     */
    private void syncInitBeanToPush(InitBean initBean) {
        ServerConfig serverConfig = new ServerConfig();
        serverConfig.setDomain(initBean.getDomain());
        serverConfig.setIp(initBean.getIp());
        serverConfig.setPort(initBean.getPort());
        serverConfig.setType(1);
        LogUtil.d(TAG, "syncInitBeanToPush." + serverConfig.toString());
        AidlTask task = new AidlTask.Builder()
                .setCode(-1)
                .setCommand(8)
                .setPayload(serverConfig)
                .build();

        aidlTaskClient.send(task).setCallback(new TaskCallback() {
            @Override
            public void onFailure(AidlCall call, Exception e) {
                LogUtil.e(TAG, "im init failure", e);
            }

            @Override
            public void onSuccess(AidlCall call, Response taskResponse) {
                LogUtil.i(TAG, "im init onResponse ,code=" + taskResponse.getCode());
                if (taskResponse.getCode() == 1) {
                    LogUtil.i(TAG, "im init success");
                }
            }
        });
    }

    /**
     * 刷新平台动态域名/IP/端口
     *
     * @param domain 域名
     * @param serverInfo 具体域名/IP信息
     * @param version 配置版本
     */
    public void refreshServerConfig(String domain, String[] serverInfo, int version) {
        // Empty input returns before checkMainProcess runs.
        if (null == serverInfo || 0 == serverInfo.length) {
            LogUtil.w(TAG, "serverInfo is null");
            return;
        }
        checkMainProcess();
        final List<ServerConfig> serverConfigs = parseServerInfo(domain, serverInfo);
        // Every entry may be rejected by parseServerInfo, which leaves an empty list and nothing
        // to send.
        if (serverConfigs.size() <= 0) {
            LogUtil.w(TAG, "serverConfigs is null");
            return;
        }
        int oldVersion = PushPreferences.getInstance(context, "im_app").getInt("server_config_version", 0);
        // A version of -1 always passes, and one equal to the stored version passes too. With 5
        // stored, version 4 is refused while 5 and -1 go on. The stored value changes only after
        // the push service answers code 1.
        if (version != -1 && version < oldVersion) {
            LogUtil.i(TAG, "current serverConfigs is too old, newVersion: " + version + ", oldVersion: " + oldVersion);
            return;
        }
        final int finalVersion = version;
        if (!isInit) {
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    initLock.lock();
                    try {
                        if (!isInit) {
                            LogUtil.d(TAG, "waiting for push init...refreshServerConfig");
                            initCondition.await();
                            LogUtil.d(TAG, "push init waiting was signal...");
                        }
                        syncServerConfigsToPush(serverConfigs, finalVersion);
                    } catch (InterruptedException e) {
                        LogUtil.e(TAG, e);
                    } finally {
                        initLock.unlock();
                    }
                }
            });
        } else {
            syncServerConfigsToPush(serverConfigs, finalVersion);
        }
    }

    /**
     * Accepts only entries that split on ":" into exactly two parts, such as "host:80". An entry
     * like "a:b:80" is skipped, and a non-numeric port is caught and logged.
     */
    private static List<ServerConfig> parseServerInfo(String domain, String[] serverInfo) {
        List<ServerConfig> serverConfig = new ArrayList<>();
        if (serverInfo != null && serverInfo.length > 0) {
            for (String info : serverInfo) {
                String split[] = info.split(":");
                if (split.length == 2) {
                    try {
                        String hostname = split[0];
                        int port = Integer.parseInt(split[1]);
                        boolean isValidIp = AddressUtil.isValidAddress(hostname, port);
                        if (isValidIp) {
                            boolean isIp = AddressUtil.isIpAddress(hostname);
                            // An IP entry keeps the caller's domain alongside the IP. A hostname
                            // entry becomes a domain-only config unless it equals the given
                            // domain, which is skipped. A null domain makes equals throw inside
                            // the try, so that entry is logged and skipped.
                            if (isIp) {  // IP
                                serverConfig.add(new ServerConfig(domain, hostname, port, 1));
                            } else {  // Domain
                                if (!domain.equals(hostname)) {
                                    serverConfig.add(new ServerConfig(hostname, null, port, 1));
                                }
                            }
                        } else {
                            LogUtil.e(TAG, "hostname:" + hostname + ",port:" + port);
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, e);
                    }
                }
            }
        }
        LogUtil.i(TAG, "serverConfigs:" + serverConfig);
        return serverConfig;
    }

    /**
     *
     * 增加探测策略
     *
     * @param detectConfig detectConfig
     */
    public void addDetectConfig(DetectConfig detectConfig) {
        // Wraps the single config in a one-element list and follows the same path as the list
        // overload.
        checkMainProcess();
        final List<DetectConfig> list = new ArrayList<>();
        list.add(detectConfig);
        if (!isInit) {
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    initLock.lock();
                    try {
                        if (!isInit) {
                            LogUtil.d(TAG, "waiting for push init...addDetectConfig");
                            initCondition.await();
                            LogUtil.d(TAG, "push init waiting was signal...");
                        }
                        syncDetectConfigsToPush(list);
                    } catch (InterruptedException e) {
                        LogUtil.e(TAG, e);
                    } finally {
                        initLock.unlock();
                    }
                }
            });
        } else {
            syncDetectConfigsToPush(list);
        }

    }

    /**
     * The list is passed on as the task payload and sent once init is done.
     */
    public void addDetectConfig(final List<DetectConfig> configs) {
        checkMainProcess();
        if (!isInit) {
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    initLock.lock();
                    try {
                        if (!isInit) {
                            LogUtil.d(TAG, "waiting for push init...addDetectConfig");
                            initCondition.await();
                            LogUtil.d(TAG, "push init waiting was signal...");
                        }
                        syncDetectConfigsToPush(configs);
                    } catch (InterruptedException e) {
                        LogUtil.e(TAG, e);
                    } finally {
                        initLock.unlock();
                    }
                }
            });
        } else {
            syncDetectConfigsToPush(configs);
        }

    }

    /**
     * 获取当前的推送状态信息
     *
     * @return 未初始化时返回 PushInfo.EMPTY
     */
    public PushInfo getPushInfo() {
        // Returns PushInfo.EMPTY only while the init thread has not yet assigned imInternal; after
        // that it returns the cached info, even after destroy.
        checkMainProcess();
        if (imInternal == null) {
            LogUtil.e(TAG, "imInternal is null ,so return empty pushInfo.");
            return PushInfo.EMPTY;
        }
        return imInternal.getPushInfo();
    }

    public AccountBean getCurrentAccountInfo() {
        // accountManager stays null until the init thread assigns it; the stored account, which
        // it would return, is read directly in that window.
        if (accountManager == null) {
            LogUtil.e(TAG, "accountManager is null ,so return stored account.");
            return AccountStore.loadAccount(context);
        }
        return accountManager.getAccount();
    }

    /**
     * Reads the configs from DomainManager directly and does not depend on init.
     */
    public List<ServerConfig> getAllServerConfig() {
        return DomainManager.getServerConfigs(context);
    }

    /**
     * Returns the version last saved by syncServerConfigsToPush, or 0 if none was saved;
     * refreshServerConfig compares against this value.
     */
    public int getServerConfigVersion() {
        return PushPreferences.getInstance(context, "im_app").getInt("server_config_version", 0);
    }

    /**
     * Sends the config list as command 2 with code -1. The version is saved only when the response
     * code is 1, and a failure is ignored, so a retry with the same version still passes the
     * check.
     */
    private void syncServerConfigsToPush(final List<ServerConfig> configs, final int version) {
        AidlTask task = new AidlTask.Builder().setCode(-1)
                .setCommand(2)
                .setPayload(configs)
                .build();

        aidlTaskClient.send(task).setCallback(new TaskCallback() {
            @Override
            public void onSuccess(AidlCall call, Response taskResponse) {
                if (taskResponse.getCode() == 1) {
                    PushPreferences.getInstance(context, "im_app").saveInt("server_config_version", version);
                    LogUtil.i(TAG, "save server config, version:" + version);
                }
            }

            @Override
            public void onFailure(AidlCall call, Exception e) {

            }
        });

    }

    /**
     * Sent as command 3 with a null callback, so neither success nor failure is handled.
     */
    private void syncDetectConfigsToPush(final List<DetectConfig> configs) {
        AidlTask task = new AidlTask.Builder().setCode(-1)
                .setCommand(3)
                .setPayload(configs)
                .build();

        aidlTaskClient.send(task).setCallback(null);
    }

    /**
     * Called from the bind listener, so it runs again on every bind. The stub forwards data to
     * imInternal.receiveData and state changes to imInternal.updatePushInfo.
     */
    private void initResponseCallBack() {
        PushCallbackBean pushCallbackBean = new PushCallbackBean(context.getPackageName(), new PushCallback.Stub() {
            @Override
            public void onReceiveData(byte[] body) throws RemoteException {
                // The imInternal field is read when each callback arrives, not when the stub is
                // built, so after reInitCore data reaches the newest ImContext.
                imInternal.receiveData(body);
            }

            @Override
            public void onReceiveInfo(PushInfo pushInfo) throws RemoteException {
                LogUtil.i(TAG, "initResponseCallBack pushInfo = " + pushInfo);
                imInternal.updatePushInfo(pushInfo);
            }

        });
        // The bean is registered with ImContext and also sent to the service as command 1 with no
        // result handling.
        ImContext.register(pushCallbackBean);
        AidlTask task = new AidlTask.Builder().setCommand(1).setPayload(pushCallbackBean)
                .build();

        aidlTaskClient.send(task).setCallback(null);
    }

    /**
     * The old client is closed before the new thread creates a fresh one. Clearing isInit makes
     * calls arriving meanwhile defer until the new init signals. While init has not finished, the
     * running init thread binds a fresh client, so nothing is done.
     */
    private void reInitCore() {
        LogUtil.d(TAG, "reInitCore");
        // Taking initLock waits for any deferred Runnable that holds it, since those run their
        // action while holding the lock.
        initLock.lock();
        try {
            if (!isInit) {
                return;
            }
            isInit = false;
        } finally {
            initLock.unlock();
        }
        // Closed outside the lock; after this, the new init thread assigns a fresh client.
        aidlTaskClient.close();
        initCore();
    }

    /**
     * Each call starts a new plain Thread. The order matters: client and binding first, then
     * ImContext and AccountManager, and only then the isInit signal.
     */
    private void initCore() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PushServiceManager pushServiceManager = new PushServiceManager(context, platform, hostPkgName);
                // The bind listener is what sends the response callback; onUnbind does nothing.
                aidlTaskClient = new AidlTaskClient(context, pushServiceManager, new PushServiceManager.ServiceConnectionListener() {
                    @Override
                    public void onBind() {
                        initResponseCallBack();
                    }

                    @Override
                    public void onUnbind() {

                    }
                });
                // Binding starts before imInternal is assigned; the callback stub reads imInternal
                // only when data or info arrives.
                pushServiceManager.bindService();
                imInternal = new ImContext(context, aidlTaskClient);
                // Depends on imInternal above and on requestEntityFactory, which the constructor
                // set before starting this thread.
                accountManager = new AccountManager(context, imInternal, requestEntityFactory);
                initLock.lock();
                try {
                    // isInit is volatile and written after the assignments above, so a thread that
                    // sees it true also sees aidlTaskClient, imInternal and accountManager.
                    isInit = true;
                    // Wakes every deferred Runnable. Because each one runs while holding initLock,
                    // they then execute one at a time.
                    initCondition.signalAll();
                } finally {
                    initLock.unlock();
                }
                LogUtil.i(TAG, "IMCore init success, time:" + System.currentTimeMillis());
            }
        }).start();
    }

    /**
     * 提供Builder构造器
     */
    public static class Builder{
        /**
         * Must be set through context(), otherwise build throws IllegalStateException.
         */
        private Context context;
        /**
         * Defaults to PushHostConfig.getPlatForm(); build refuses the value -1.
         */
        private int platform = PushHostConfig.getPlatForm();
        private String hostPkgName;

        /**
         * 注入上下文
         */
        public Builder context(Context context) {
            // Keeps only the application context; a null argument throws NullPointerException
            // here.
            this.context = context.getApplicationContext();
            return this;
        }

        /**
         * 注入hostPkgName
         */
        public Builder hostPkgName(String hostPkgName){
            this.hostPkgName = hostPkgName;
            return this;
        }

        public Builder platform(int platform) {
            // Only 1 and 8 are accepted; any other value is logged and throws PlatformException at
            // once.
            if (platform != 1 && platform != 8) {
                LogUtil.w(TAG, "platform is incorrect:" + platform);
                throw new PlatformException("platform is incorrect:" + platform);
            }
            this.platform = platform;
            return this;
        }

        /**
         * Checks that context, platform and hostPkgName are set, then constructs the instance; the
         * constructor throws MainProcessException outside the main process.
         */
        public IMCore build() {
            if (context == null) {
                throw new IllegalStateException("context == null");
            }

            if (platform == -1) {
                throw new IllegalStateException("platform == -1");
            }
            if (hostPkgName == null) {
                throw new IllegalStateException("hostPkgName == null");
            }
            return new IMCore(this);
        }
    }

}
