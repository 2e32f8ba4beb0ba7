/*
 * Builds each outgoing request entity for the IM client, fills in request ids, registration ids,
 * app key and device data, and logs every result at debug level. A single lazily created instance
 * holds an AppInfo built from the first Context it is given, plus a RequestIdGenerator seeded from
 * that AppInfo. The public key, encrypt set, register and login builders use the fixed RIDs 1000
 * to 1003. Every other builder draws its RID from the shared generator. Registration checks the
 * finished entity for empty required fields, and login also reads the third-party push token and
 * tag.
 */
package com.brirevan.im.core.common.request;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.request.entity.AccountRequestEntity;
import com.brirevan.im.core.common.request.entity.AllSetRequestEntity;
import com.brirevan.im.core.common.request.entity.ClearMsgRequestEntity;
import com.brirevan.im.core.common.request.entity.EncryptSetRequestEntity;
import com.brirevan.im.core.common.request.entity.LoginRequestEntity;
import com.brirevan.im.core.common.request.entity.MessageRequestEntity;
import com.brirevan.im.core.common.request.entity.PublicKeyRequestEntity;
import com.brirevan.im.core.common.request.entity.PushResponseAckRequestEntity;
import com.brirevan.im.core.common.request.entity.ReadAckRequestEntity;
import com.brirevan.im.core.common.request.entity.RegistRequestEntity;
import com.brirevan.im.core.common.request.entity.SingleMessageRequestEntity;
import com.brirevan.im.core.common.request.entity.SyncFinishAckRequestEntity;
import com.brirevan.im.core.common.request.entity.SyncRequestEntity;
import com.brirevan.im.core.common.request.entity.SyncTriggerRequestEntity;
import com.brirevan.im.core.common.request.entity.TranspondRequestEntity;
import com.brirevan.im.core.common.request.entity.third.AliasAndTagRequestEntity;
import com.brirevan.im.core.common.request.entity.third.ThirdSyncFinAckRequestEntity;
import com.brirevan.im.core.common.request.entity.third.ThirdSyncRequestEntity;
import com.brirevan.im.core.common.request.entity.third.ThirdSyncTriggerRequestEntity;
import com.brirevan.im.core.common.third.ThirdPushUtil;
import com.brirevan.im.core.common.utils.DeviceUtil;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.log.LogUtil;

/**
 * 请求实体工厂类，用于创建请求的实体
 * <p>该类的{@link #appInfo}和{@link #requestIdGenerator}在构造方法中创建，实例通过{@link #getInstance(Context)}获取</p>
 *
 */
public class RequestEntityFactory {
    /**仅有一个实例对象*/
    private static volatile RequestEntityFactory instance;
    /**请求id生成器*/
    private RequestIdGenerator requestIdGenerator;
    /**
     * Set once in the constructor and never replaced. It supplies the app key for the register,
     * account, alias and third-sync entities, and the seed for the request id generator.
     */
    private AppInfo appInfo;

    /**
     * AppInfo must be created before the generator because the generator's seed comes from it;
     * swapping these two lines would read a null appInfo.
     */
    private RequestEntityFactory(Context context) {
        appInfo = new AppInfo(context);
        requestIdGenerator = new RequestIdGenerator(appInfo.getRequestIdSeed());
    }

    /**
     * 获得 RequestEntityFactory对象
     *
     * @param context 上下文
     * @return 实例对象
     */
    public static RequestEntityFactory getInstance(Context context) {
        // Double-checked locking on the volatile field: the unsynchronized first check keeps later
        // calls lock-free, and the second check inside the lock stops two threads that both saw
        // null from building two factories. Only the Context from the first successful call is
        // used; contexts passed on later calls are ignored.
        if (instance == null) {
            synchronized (RequestEntityFactory.class) {
                if (instance == null) {
                    instance = new RequestEntityFactory(context);
                }
            }
        }
        return instance;
    }

    /**
     * Tag shared by all of this class's debug logs.
     */
    static final String logTag = LogTag.tag("RequestEntityFactory");

    /**公钥请求ID*/
    private final int publicKeyRid = 1000;

    /**加密类型设置请求ID*/
    private final int encryptSetRid = 1001;

    /**注册请求ID*/
    private final int registRid = 1002;

    /**登录请求ID*/
    private final int loginRid = 1003;

    /**
     * 创建PublicKeyRequestEntity
     */
    public PublicKeyRequestEntity createPublicKeyRequestEntity() {
        // No generator call is made here, so every public key request carries the same RID, 1000,
        // and two of them built back to back cannot be told apart by RID.
        PublicKeyRequestEntity publicKeyRequestEntity = new PublicKeyRequestEntity();
        publicKeyRequestEntity.setRID(publicKeyRid);
        LogUtil.d(logTag, "create PublicKeyRequestEntity:" + publicKeyRequestEntity.toString());
        return publicKeyRequestEntity;
    }

    /**
     * 创建EncryptSetRequestEntity
     */
    public EncryptSetRequestEntity createEncryptSetRequestEntity(byte[] encryptKey) {
        EncryptSetRequestEntity encryptSetEntity = new EncryptSetRequestEntity();
        encryptSetEntity.setRID(encryptSetRid);
        // The encryption type is always 1 here; the key bytes are handed to the entity as given,
        // with no length or null check.
        encryptSetEntity.setEncryptType(1);
        encryptSetEntity.setEncryptKey(encryptKey);
        LogUtil.d(logTag, "create EncryptSetRequestEntity:" + encryptSetEntity.toString());
        return encryptSetEntity;
    }

    /**
     * 创建message数据包
     *
     * @param dialogId   会话Id
     * @param accountId  账号id
     * @param msgType    消息类型
     * @param msgId      消息Id
     * @param msg        消息内容
     * @param sequenceId 注册id
     * @param contentId  消息体的内容类型
     * @param needResp   是否需要响应
     * @return MessageRequestEntity
     */
    public MessageRequestEntity createMessageRequestEntity(long dialogId, long accountId,
                                                    int msgType, String msgId, byte[] msg, long sequenceId, int contentId,
                                                    int needResp) {
        // sequenceId is stored as the registration id and contentId as the content type; needResp
        // is passed through as an int flag without being validated.
        MessageRequestEntity messageRequestEntity = new MessageRequestEntity();
        messageRequestEntity.setDialogId(dialogId);
        messageRequestEntity.setImAccountId(accountId);
        messageRequestEntity.setRegistId(sequenceId);
        // Each call takes the next id from the shared generator, so an entity that is built but
        // never sent still uses up one id.
        messageRequestEntity.setRID(requestIdGenerator.nextRequestId());
        messageRequestEntity.setMsgType(msgType);
        messageRequestEntity.setMsgId(msgId);
        messageRequestEntity.setMsg(msg);
        messageRequestEntity.setContentType(contentId);
        messageRequestEntity.setNeedResponse(needResp);
        LogUtil.d(logTag, "create MessageRequestEntity:" + messageRequestEntity.toString());
        return messageRequestEntity;
    }

    /**
     * 创建SingleMessageRequestEntity
     */
    public SingleMessageRequestEntity createSingleMessageRequestEntity(long imAccountId, long
            singleAimId, int singleMsgType, String singleMsgId, byte[] singleMsg, long singleChld,
                                                                int contentId, int needResps) {
        // singleAimId becomes the receiver id and singleChld is stored as the registration id. The
        // RID is set first, but the order of these setters does not matter because each touches a
        // separate field.
        SingleMessageRequestEntity singleMessageRequestEntity = new SingleMessageRequestEntity();
        singleMessageRequestEntity.setRID(requestIdGenerator.nextRequestId());
        singleMessageRequestEntity.setAccountId(imAccountId);
        singleMessageRequestEntity.setReceiverId(singleAimId);
        singleMessageRequestEntity.setMsgId(singleMsgId);
        singleMessageRequestEntity.setMsgType(singleMsgType);
        singleMessageRequestEntity.setMessage(singleMsg);
        singleMessageRequestEntity.setContentType(contentId);
        singleMessageRequestEntity.setRegistId(singleChld);
        singleMessageRequestEntity.setNeedResponse(needResps);
        LogUtil.d(logTag, "create SingleMessageRequestEntity:" + singleMessageRequestEntity
                .toString());
        return singleMessageRequestEntity;
    }

    /**
     * 创建SyncRequestEntity
     */
    public SyncRequestEntity createSyncRequestEntity(long imAccountId, long chld, int count,
                                              long sequenceId) {
        // count becomes the page size and chld becomes the sync key; for example, a call with
        // count 20 and chld 500 asks for a page of 20 keyed from 500.
        SyncRequestEntity syncRequestEntity = new SyncRequestEntity();
        syncRequestEntity.setRID(requestIdGenerator.nextRequestId());
        syncRequestEntity.setPageSize(count);
        syncRequestEntity.setSyncKey(chld);
        syncRequestEntity.setImAccountId(imAccountId);
        syncRequestEntity.setRegistId(sequenceId);
        LogUtil.d(logTag, "create SyncRequestEntity:" + syncRequestEntity.toString());
        return syncRequestEntity;
    }

    /**
     * 创建同步完成确认包
     */
    public SyncFinishAckRequestEntity createSyncFinishAckRequestEntity(long imAccountId, long
            maxChld,
                                                                long sequenceId) {
        // Fills the same four fields as the push response ack below: maxChld is stored as the sync
        // key, sequenceId as the registration id, and the RID comes from the generator.
        SyncFinishAckRequestEntity syncFinishAckRequestEntity = new SyncFinishAckRequestEntity();
        syncFinishAckRequestEntity.setImAccountId(imAccountId);
        syncFinishAckRequestEntity.setRegistId(sequenceId);
        syncFinishAckRequestEntity.setSyncKey(maxChld);
        syncFinishAckRequestEntity.setRID(requestIdGenerator.nextRequestId());
        LogUtil.d(logTag, "create SyncFinishAckRequestEntity:" + syncFinishAckRequestEntity
                .toString());
        return syncFinishAckRequestEntity;
    }

    /**
     * 创建PushResponseAckRequestEntity
     */
    public PushResponseAckRequestEntity createPushResponseAckRequestEntity(long imAccountId, long
            maxChld,
                                                                    long sequenceId) {
        // Built exactly like the sync finish ack; only the entity class differs, so the two acks
        // can share the same caller arguments.
        PushResponseAckRequestEntity pushResponseAckRequestEntity = new
                PushResponseAckRequestEntity();
        pushResponseAckRequestEntity.setImAccountId(imAccountId);
        pushResponseAckRequestEntity.setRegistId(sequenceId);
        pushResponseAckRequestEntity.setSyncKey(maxChld);
        pushResponseAckRequestEntity.setRID(requestIdGenerator.nextRequestId());
        LogUtil.d(logTag, "create PushResponseAckRequestEntity:" +
                pushResponseAckRequestEntity.toString());
        return pushResponseAckRequestEntity;
    }

    /**
     * 创建RegistRequestEntity
     */
    public RegistRequestEntity createRegistRequestEntity(Context context, int platform, String
            packageName) {
        // Mixes fixed and derived values. The RID is fixed at 1002, the app key comes from
        // AppInfo, the device fields come from DeviceUtil at call time, and the package name and
        // platform come from the caller.
        RegistRequestEntity registRequestEntity = new RegistRequestEntity();
        registRequestEntity.setRID(registRid);
        registRequestEntity.setAppKey(appInfo.getAppKey());
        registRequestEntity.setBasebandVersion(DeviceUtil.getBasebandVersion());
        registRequestEntity.setBuildNumber(DeviceUtil.getDisplayVersion());
        // The device id depends on both the context and the platform value, so the same platform
        // value must be used here and in setPlatform below.
        registRequestEntity.setDeviceId(DeviceUtil.getDeviceId(context, platform));
        registRequestEntity.setModelNumber(DeviceUtil.getModel());
        registRequestEntity.setPkgName(packageName);
        registRequestEntity.setPlatform(platform);
        registRequestEntity.setResolution(DeviceUtil.getScreenResolution(context));
        registRequestEntity.setSdkVerison(DeviceUtil.getSdkVersion());
        // The system name is always the literal "Android", whatever platform value the caller
        // passes.
        registRequestEntity.setSysName("Android");
        registRequestEntity.setSysVersion(DeviceUtil.getReleaseVersion());
        // Runs after every field is set, so it checks the values DeviceUtil, AppInfo and the
        // caller actually supplied.
        validateRegistRequestEntity(registRequestEntity);
        LogUtil.d(logTag, "create RegistRequestEntity:" + registRequestEntity.toString());
        return registRequestEntity;
    }

    /**
     * 校验一个{@link RegistRequestEntity}对象的数据合法性。
     *
     * @param entity 要检验的{@link RegistRequestEntity}对象
     */
    private void validateRegistRequestEntity(RegistRequestEntity entity) {
        // TextUtils.isEmpty treats null and "" the same way. The three checks are independent, so
        // an entity with both an empty app key and an empty package name hands two
        // NullPointerExceptions to ExceptionUtils.e, unless the first call throws.
        if (TextUtils.isEmpty(entity.getAppKey())) {
            ExceptionUtils.e(new NullPointerException("appKey is null."));
        }
        if (TextUtils.isEmpty(entity.getDeviceId())) {
            ExceptionUtils.e(new NullPointerException("deviceId is null."));
        }
        if (TextUtils.isEmpty(entity.getPkgName())) {
            ExceptionUtils.e(new NullPointerException("packageName is null."));
        }
    }

    /**
     * 创建LoginRequestEntity
     */
    public LoginRequestEntity createLoginRequestEntity(long registAccountId, String registAuth,
                                                long sequenceId, String chld, int type) {
        // The RID is fixed at 1003, and chld is stored as the registration token. The timestamp is
        // taken from the wall clock when the entity is built, not when it is sent.
        LoginRequestEntity loginRequestEntity = new LoginRequestEntity();
        loginRequestEntity.setRID(loginRid);
        loginRequestEntity.setRegistId(sequenceId);
        loginRequestEntity.setRegistToken(chld);
        // The SDK version code 200 and its name "2.0.0" are hard-coded and must be changed
        // together.
        loginRequestEntity.setSdkVersion(200L);
        loginRequestEntity.setImSdkVersionName("2.0.0");
        //初始化
        loginRequestEntity.setDeviceToken(null);
        loginRequestEntity.setPlatform(type);
        loginRequestEntity.setTimestamp(System.currentTimeMillis());
        // The early return skips the push token, the push type and the debug log below, so
        // platform 8 logins are never logged by this method.
        if (type == 8) { // 平台8不作推送设置
            return loginRequestEntity;
        }
        // The token is copied only when it is non-empty, but the branches below still log it and
        // set the push type even when it is empty.
        String token = ThirdPushUtil.getThirdPushRegId();
        if (!TextUtils.isEmpty(token)) {
            loginRequestEntity.setDeviceToken(token);
        }
        // The tag is compared case-sensitively with equals: HUAWEI gives 1, XIAOMI 2, OPPO 3, VIVO
        // 4, UMENG 0 and FCM 5. For example, "huawei" in lower case falls into the unknown branch.
        // An unknown or empty tag leaves the push type at the entity's default.
        String thirdPushTag = ThirdPushUtil.getThirdPushTag();
        if(!TextUtils.isEmpty(thirdPushTag)) {
            if (thirdPushTag.equals("HUAWEI")) { // 华为推送
                loginRequestEntity.setPushType(1);
                LogUtil.i("Get Push Token. HuaWeiPush token:" + token);
            } else if (thirdPushTag.equals("XIAOMI")) { // 小米推送
                loginRequestEntity.setPushType(2);
                LogUtil.i("Get Push Token. XiaoMiPush regId:" + token);
            } else if (thirdPushTag.equals("OPPO")) { // oppo推送
                loginRequestEntity.setPushType(3);
                LogUtil.i("Get Push Token. OPPOPush regId:" + token);
            } else if (thirdPushTag.equals("VIVO")) { // vivo推送
                loginRequestEntity.setPushType(4);
                LogUtil.i("Get Push Token. VIVOPush regId:" + token);
            } else if (thirdPushTag.equals("UMENG")) { // 友盟推送
                loginRequestEntity.setPushType(0);
                LogUtil.i("Get Push Token. UmengPush device_token:" + token);
            } else if (thirdPushTag.equals("FCM")) {
                loginRequestEntity.setPushType(5);
                LogUtil.i("Get Push Token. FCMPush device_token:" + token);
            } else {
                LogUtil.w("Get Push Token. unknown push type");
            }
        } else {
            LogUtil.w("Get Push Token. third push tag is empty");
        }
        LogUtil.d(logTag, "create LoginRequestEntity:" + loginRequestEntity.toString());
        return loginRequestEntity;
    }


    /**
     * Binding uses status 2. The token argument is stored as the business id, because
     * buildAccountRequestEntity treats its first parameter as that id.
     */
    public AccountRequestEntity createBindAccountRequestEntity(String token, String
            businessToken, long registId) {
        return buildAccountRequestEntity(token, businessToken, 2, registId);
    }

    /**
     * 创建UnBindAccountRequestEntity
     */
    public AccountRequestEntity createUnbindAccountRequestEntity(String aimAccount, String
            businessToken, long registId) {
        // Unbinding uses status 1; otherwise it is the same as binding, with aimAccount stored as
        // the business id.
        return buildAccountRequestEntity(aimAccount, businessToken, 1, registId);
    }

    /**
     * 创建账号绑定解绑实体
     */
    private AccountRequestEntity buildAccountRequestEntity(String aimAccount, String
            businessToken, int status, long registId) {
        // Shared by bind and unbind, which differ only in status. The business type is always 1,
        // and the app key comes from AppInfo rather than from the caller.
        AccountRequestEntity accountRequestEntity = new AccountRequestEntity();
        accountRequestEntity.setRID(requestIdGenerator.nextRequestId());
        accountRequestEntity.setRegistId(registId);
        accountRequestEntity.setBusinessId(aimAccount);
        accountRequestEntity.setBusinessType(1);
        accountRequestEntity.setBusinessToken(businessToken);
        accountRequestEntity.setStatus(status);
        accountRequestEntity.setAppKey(appInfo.getAppKey());
        LogUtil.d(logTag, "create AccountRequestEntity:" + accountRequestEntity.toString());
        return accountRequestEntity;
    }

    /**
     * 创建ReadAckRequestEntity
     */
    public ReadAckRequestEntity createReadAckRequestEntity(long receiverId, long aimAccount, long
            chld, long registId) {
        // The parameter names do not match the fields: receiverId becomes the dialog id,
        // aimAccount becomes the IM account id, and chld becomes the sync key.
        ReadAckRequestEntity readAckRequestEntity = new ReadAckRequestEntity();
        readAckRequestEntity.setRID(requestIdGenerator.nextRequestId());
        readAckRequestEntity.setRegistId(registId);
        readAckRequestEntity.setDialogId(receiverId);
        readAckRequestEntity.setImAccountId(aimAccount);
        readAckRequestEntity.setSyncKey(chld);
        LogUtil.d(logTag, "create ReadAckRequestEntity:" + readAckRequestEntity.toString());
        return readAckRequestEntity;
    }

    /**
     * 创建AllSetRequestEntity
     */
    public AllSetRequestEntity createAllSetRequestEntity(long accountId, long dialogId, String url
            , int requestVersion, byte[] requestHeader, byte[] requestBody, long registId) {
        // requestVersion is stored as the method. The header and body arrays are passed through
        // untouched, and the dialog, account and registration ids tie the request to a session.
        AllSetRequestEntity allSetRequestEntity = new AllSetRequestEntity();
        allSetRequestEntity.setRID(requestIdGenerator.nextRequestId());
        allSetRequestEntity.setDialogId(dialogId);
        allSetRequestEntity.setRegistId(registId);
        allSetRequestEntity.setImAccountId(accountId);
        allSetRequestEntity.setUrl(url);
        allSetRequestEntity.setMethod(requestVersion);
        allSetRequestEntity.setHeader(requestHeader);
        allSetRequestEntity.setBody(requestBody);
        LogUtil.d(logTag, "create AllSetRequestEntity:" + allSetRequestEntity.toString());
        return allSetRequestEntity;
    }

    /**
     * 创建TranspondRequestEntity
     */
    public TranspondRequestEntity createTranspondRequestEntity(String url, int requestVersion,
                                                               byte[] requestHeader, byte[] requestBody) {
        // Carries the same url, method, header and body as AllSetRequestEntity, but sets no
        // dialog, account or registration id.
        TranspondRequestEntity transpondRequestEntity = new TranspondRequestEntity();
        transpondRequestEntity.setRID(requestIdGenerator.nextRequestId());
        transpondRequestEntity.setMethod(requestVersion);
        transpondRequestEntity.setUrl(url);
        transpondRequestEntity.setHeader(requestHeader);
        transpondRequestEntity.setBody(requestBody);
        LogUtil.d(logTag, "create TranspondRequestEntity:" + transpondRequestEntity.toString());
        return transpondRequestEntity;
    }

    /**
     * 创建ClearMsgRequestEntity
     */
    public ClearMsgRequestEntity createClearMsgRequestEntity(long dialogId, long imAccountId, long
            chld, long sequenceId) {
        // chld is stored as the sync key and sequenceId as the registration id, together with the
        // dialog and account being cleared.
        ClearMsgRequestEntity clearMsgRequestEntity = new ClearMsgRequestEntity();
        clearMsgRequestEntity.setRID(requestIdGenerator.nextRequestId());
        clearMsgRequestEntity.setDialogId(dialogId);
        clearMsgRequestEntity.setImAccountId(imAccountId);
        clearMsgRequestEntity.setRegistId(sequenceId);
        clearMsgRequestEntity.setSyncKey(chld);
        LogUtil.d(logTag, "create ClearMsgRequestEntity:" + clearMsgRequestEntity.toString());
        return clearMsgRequestEntity;
    }

    /**
     * 创建SyncTriggerRequestEntity
     */
    public SyncTriggerRequestEntity createSyncTriggerRequestEntity(long imAccountId, String
            accountAuth,
                                                            long account) {
        // The parameter named account is stored as the registration id, and accountAuth becomes
        // the account token.
        SyncTriggerRequestEntity entity = new SyncTriggerRequestEntity();
        entity.setAccountId(imAccountId);
        entity.setAccountToken(accountAuth);
        entity.setRegistId(account);
        entity.setRID(requestIdGenerator.nextRequestId());
        LogUtil.d(logTag, "create SyncTriggerRequestEntity:" + entity.toString());
        return entity;
    }

    /**
     * Sets both alias and tag from the caller, adds the app key from AppInfo, and stores
     * sequenceId as the registration id.
     */
    public AliasAndTagRequestEntity createAliasAndTagRequestEntity(String alias, String tag,
                                                            long sequenceId) {
        AliasAndTagRequestEntity aliasAndTagRequestEntity = new AliasAndTagRequestEntity();
        aliasAndTagRequestEntity.setRID(requestIdGenerator.nextRequestId());
        aliasAndTagRequestEntity.setAlias(alias);
        aliasAndTagRequestEntity.setTag(tag);
        aliasAndTagRequestEntity.setRegistId(sequenceId);
        aliasAndTagRequestEntity.setAppKey(appInfo.getAppKey());
        LogUtil.d(logTag, "create createAliasAndTagRequestEntity:" + aliasAndTagRequestEntity
                .toString());
        return aliasAndTagRequestEntity;
    }

    /**
     * The string imAccountId is stored as the alias, not as an account id, and is paired with the
     * app key from AppInfo.
     */
    public ThirdSyncTriggerRequestEntity createThirdSyncTriggerRequestEntity(String imAccountId,
                                                                      long registId) {
        ThirdSyncTriggerRequestEntity thirdSyncTriggerRequestEntity = new
                ThirdSyncTriggerRequestEntity();
        thirdSyncTriggerRequestEntity.setRID(requestIdGenerator.nextRequestId());
        thirdSyncTriggerRequestEntity.setAppKey(appInfo.getAppKey());
        thirdSyncTriggerRequestEntity.setAlias(imAccountId);
        thirdSyncTriggerRequestEntity.setRegistId(registId);
        LogUtil.d(logTag, "create createThirdSyncTriggerRequestEntity:" +
                thirdSyncTriggerRequestEntity.toString());
        return thirdSyncTriggerRequestEntity;
    }

    /**
     * Like the IM sync request, count becomes the page size; it adds a mode value, and it
     * identifies the user by alias plus app key instead of a numeric account id.
     */
    public ThirdSyncRequestEntity createThirdSyncRequestEntity(String imAccountId, long syncKey, int
            mode, int count, long sequenceId) {
        ThirdSyncRequestEntity thirdSyncRequestEntity = new ThirdSyncRequestEntity();
        thirdSyncRequestEntity.setRID(requestIdGenerator.nextRequestId());
        thirdSyncRequestEntity.setAppKey(appInfo.getAppKey());
        thirdSyncRequestEntity.setAlias(imAccountId);
        thirdSyncRequestEntity.setSyncKey(syncKey);
        thirdSyncRequestEntity.setMode(mode);
        thirdSyncRequestEntity.setRegistId(sequenceId);
        thirdSyncRequestEntity.setPageSize(count);
        LogUtil.d(logTag, "create createThirdSyncRequestEntity:" + thirdSyncRequestEntity
                .toString());
        return thirdSyncRequestEntity;
    }

    /**
     * Completes the third-party sync by sending back the alias, sync key, registration id and app
     * key, with a fresh RID from the shared generator.
     */
    public ThirdSyncFinAckRequestEntity createThirdSyncFinAckRequestEntity(String imAccountId,
                                                                    long syncKey, long sequenceId) {
        ThirdSyncFinAckRequestEntity entity = new ThirdSyncFinAckRequestEntity();
        entity.setRID(requestIdGenerator.nextRequestId());
        entity.setAlias(imAccountId);
        entity.setSyncKey(syncKey);
        entity.setRegistId(sequenceId);
        entity.setAppKey(appInfo.getAppKey());
        LogUtil.d(logTag, "create " +
                "createThirdSyncFinAckRequestEntity:" + entity.toString());
        return entity;
    }
}
