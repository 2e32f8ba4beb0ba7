/*
 * Manages the phone user's account on this device: password or code login through
 * SsoAccountManager, the steps that bring that login onto the business server, local storage of
 * the account, profile updates and logout. After SSO succeeds, handleSsoResult saves the SSO
 * account and hands its token to HttpManager. It then fetches the RSA key settings and calls
 * handleInitDataLogin, which either uses init data or, on code 1104, calls createAndLogin before
 * goOnline. goOnline reports the device online and writes the final account in a transaction
 * before the OnLoginListener is told the result. These steps share state: the DAO row with login
 * status 1 is the current account, a JSON copy of it sits in shared preferences, HttpManager holds
 * the token, and HttpConfig holds the key and gray codes. Both logout paths clear all of these.
 */
package com.brirevan.account.service.impl;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.brirevan.account.R;
import com.brirevan.account.behavior.CloseAccountBehavior;
import com.brirevan.account.local.preference.LoginPreference;
import com.brirevan.account.convert.mobile.MobileAccountConverter;
import com.brirevan.account.http.MobileAccountHttpServiceProxy;
import com.brirevan.account.http.RsaHttpServiceProxy;
import com.brirevan.account.model.mobile.MobileAccountDao;
import com.brirevan.account.model.entities.net.NetOnline;
import com.brirevan.account.model.entities.net.SSOLoginResult;
import com.brirevan.account.model.entities.net.UserExperienceBean;
import com.brirevan.account.service.AccountCallbacks;
import com.brirevan.account.service.MobileService;
import com.brirevan.account.ui.activity.CancellationMainActivity;
import com.brirevan.account.ui.activity.LoginActivity;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.moduleswitch.dao.AppModuleSwitchDao;
import com.brirevan.common.service.BusinessService;
import com.brirevan.common.service.ServiceFactory;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.shared.SharedTool;
import com.brirevan.common.util.SystemDateUtil;
import com.brirevan.component.api.account.bean.AgreeAndReportParams;
import com.brirevan.component.api.account.bean.InitData;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.account.bean.NetMobileAccount;
import com.brirevan.component.api.account.bean.NetUserExperiencePlanBean;
import com.brirevan.component.api.account.bean.UserAgreementParams;
import com.brirevan.component.api.account.bean.UserAgreementUpdateBean;
import com.brirevan.component.api.account.callback.OnCheckRandCodeListener;
import com.brirevan.component.api.account.callback.OnGetRandCodeListener;
import com.brirevan.component.api.account.callback.OnHttpRequestResult;
import com.brirevan.component.api.account.callback.OnLoginListener;
import com.brirevan.component.api.account.callback.OnResetPasswordForBindPhoneListener;
import com.brirevan.component.api.h5.H5Api;
import com.brirevan.component.api.imphone.ImPhoneApi;
import com.brirevan.component.api.init.IInitService;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.http.HttpConfig;
import com.brirevan.http.HttpManager;
import com.brirevan.http.bean.AccountInfo;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.http.bean.HttpResponse;
import com.brirevan.http.business.BaseSubscriber;
import com.brirevan.im.core.common.listener.OnReceiveListener;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.widget.phone.popup.PopupActivityManager;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 提供账户的服务，不对管理子账号及其他事宜
 */
public class MobileServiceImpl extends BusinessService implements MobileService {
    private static final String TAG = "MobileServiceImpl";

    /**
     * Map keys read from the public-key response; their values are copied into HttpConfig by
     * fetchRsaPublicKey.
     */
    private static final String ENC_SWITCH_KEY = "encSwitch";
    private static final String RSA_PUBLIC_KEY = "publicKey";

    /**
     * Proxy for the account endpoints: create, init data, online, profile update, user agreements
     * and the experience plan.
     */
    private MobileAccountHttpServiceProxy accountHttp;
    /**
     * Used only by fetchRsaPublicKey.
     */
    private RsaHttpServiceProxy keyHttp;
    /**
     * Default shared preferences; saveLoginStatus writes the login-status JSON here, and
     * logoutCurrent writes the last user's number here.
     */
    private SharedTool sharedTool;
    /**
     * The row with login status 1 is what getCurrentAccount returns; both logout paths clear every
     * account row.
     */
    private MobileAccountDao mobileAccountDao;
    /**
     * Only touched by cancelAndLogout, which clears the module switches on full logout.
     */
    private AppModuleSwitchDao moduleSwitchDao;

    /**
     * The constructor is private, so instances come from getInstance through ServiceFactory. The
     * helpers are built from this.context, which the superclass constructor sets.
     */
    private MobileServiceImpl(Context context) {
        super(context);
        sharedTool = ShareToolManger.getDefaultInstance(context);
        mobileAccountDao = new MobileAccountDao(this.context);
        moduleSwitchDao = new AppModuleSwitchDao();
        accountHttp = new MobileAccountHttpServiceProxy(this.context);
        keyHttp = new RsaHttpServiceProxy(this.context);
    }

    /**
     * Passes the implementation class to ServiceFactory and returns the result as the
     * MobileService interface.
     */
    public static MobileService getInstance(Context context) {
        return (MobileService) ServiceFactory.getBusinessService(context, MobileServiceImpl.class);
    }

    @Override
    public String getMobileId() {
        MobileAccount account = getCurrentAccount();
        if (account != null) {
            return account.getMobileId();
        } else {
            return "";
        }
    }

    @Override
    public Observable<MobileAccount> getCurrentAccountAsync() {
        // The query runs on the io scheduler when someone subscribes. It emits exactly one item,
        // which may be null when nobody is logged in; clearLoginState and logoutAll filter that
        // null out before acting.
        return Observable.create(new Observable.OnSubscribe<MobileAccount>() {
            @Override
            public void call(Subscriber<? super MobileAccount> subscriber) {
                subscriber.onNext(mobileAccountDao.getByLoginStatus(1));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public MobileAccount getCurrentAccount() {
        // Synchronous form of getCurrentAccountAsync that runs on the caller's thread. Status 1 is
        // the value buildLoginAccount stores for a logged-in account.
        return mobileAccountDao.getByLoginStatus(1);
    }

    /**
     * 获取rsa公钥等数据
     */
    private Observable<Map<String, Object>> fetchRsaPublicKey() {
        // The key settings are stored inside map, before the value reaches any subscriber. That
        // means both callers, handleSsoResult and initLoginedData, see them saved by the time
        // onCompleted fires and they send the init-data request. handleSsoResult moves on after an
        // error as well, while initLoginedData reports failure code 1001.
        LogUtil.i(TAG, TAG + " getRsaPublicKey() ");
        return keyHttp.getPublicKey()
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return saveRsaPublicKey((Map<String, Object>) o);
                    }

                    public Map<String, Object> saveRsaPublicKey(Map<String, Object> map) {
                        LogUtil.i("get rsa public key success:" + map);
                        // 更新encSwitch和rsaPublicKey
                        Integer encSwitch = (Integer) map.get(ENC_SWITCH_KEY);
                        // The casts expect encSwitch as an Integer and publicKey as a String. A
                        // value of another type throws ClassCastException inside map, which
                        // reaches the subscriber's onError. A missing key gives null, which is
                        // saved as it is.
                        String rsaPublicKey = (String) map.get(RSA_PUBLIC_KEY);

                        HttpConfig httpConfig = HttpConfig.getInstance(context);
                        httpConfig.saveEncSwitch(encSwitch);
                        httpConfig.saveRsaPublicKey(rsaPublicKey);
                        LogUtil.i("updateEncSwitchAndRsaPublicKey: encSwitch=" + encSwitch + ",rsaPublicKey=" + rsaPublicKey);

                        return map;
                    }
                });
    }


    /**
     * 插入登录表数据
     *
     * @param mobileAccount 登录的账号
     * @return true 插入成功，false 插入失败
     */
    private synchronized boolean insertLoginData(final MobileAccount mobileAccount) {
        // Synchronized, so concurrent calls on one instance run one after another. The callable
        // throws if the row cannot be written; ORMLite then rolls back the transaction and reports
        // the failure as an SQLException, which is caught below so the method returns false.
        LogUtil.d("MobileServiceImpl.insertLoginData() -->");

        ConnectionSource connectionSource = mobileAccountDao.getDao().getConnectionSource();
        TransactionManager manager = new TransactionManager(connectionSource);
        Callable<Boolean> callable = new Callable<Boolean>() {

            @Override
            public Boolean call() {

                if (!createOrUpdateAccount(mobileAccount)) {
                    LogUtil.e("insertOrUpdateByAuthId failed");
                    throw new IllegalStateException("createOrUpdate(mobileAccount)失败，抛个异常回滚事务");
                }

                // The token is handed to HttpManager only after the row write succeeds, inside the
                // same transaction.
                pushAccountInfo(context, mobileAccount);

                return true;
            }
        };

        boolean result;
        try {
            result = manager.callInTransaction(callable);
        } catch (SQLException e) {
            LogUtil.e(e);
            result = false;
        }

        return result;
    }

    /**
     * 构建登录成功的对象
     */
    private MobileAccount buildLoginAccount(String number, SSOLoginResult loginResult, NetMobileAccount teacherAccount) {

        // Fields come from three sources in a fixed order. First the teacher account from init
        // data, through the converter. Next the typed number, which fills the number only when the
        // teacher account had none and also sets the login time and maxAge -1. Last the SSO
        // result, whose token and authId replace earlier values. Example: teacher token "A" and
        // SSO token "B" leave the stored token as "B".
        MobileAccount account = new MobileAccount();
        // Status 1 marks this row as the one getCurrentAccount and getMobileId read.
        account.setLoginStatus(1);

        if (teacherAccount != null) {
            MobileAccount initDataAccount = MobileAccountConverter.fromNetMobileAccount(teacherAccount);

            account.setMobileId(initDataAccount.getMobileId());
            account.setIcon(initDataAccount.getIcon());
            account.setName(initDataAccount.getName());
            account.setImDialogIds(initDataAccount.getImDialogIds());
            account.setAuthId(initDataAccount.getAuthId());
            account.setToken(initDataAccount.getToken());
            account.setNumber(initDataAccount.getNumber());

            // The only field copied straight from the network object rather than from the
            // converted account.
            account.setImportPhonebookSwitch(teacherAccount.getImportPhonebookSwitch());

            account.setCreateTime(initDataAccount.getCreateTime());
            account.setSurname(initDataAccount.getSurname());
            account.setSchool(initDataAccount.getSchool());
            account.setSubject(initDataAccount.getSubject());
            account.setInviteId(initDataAccount.getInviteId());
            account.setCountryCode(initDataAccount.getCountryCode());
            account.setUpdateTime(initDataAccount.getUpdateTime());
        }

        if (number != null) {
            if (TextUtils.isEmpty(account.getNumber())) {
                account.setNumber(number);
            }
            account.setLoginTime(SystemDateUtil.getCurrentDate().getTime());
            account.setMaxAge(-1);
        }

        // Applied last on purpose, so the SSO token and authId override those from the teacher
        // account.
        if (loginResult != null) {
            MobileAccount ssoAccount = MobileAccountConverter.fromLoginResult(loginResult);
            account.setToken(ssoAccount.getToken());
            account.setAuthId(ssoAccount.getAuthId());
        }

        return account;
    }

    private void pushAccountInfo(Context context, MobileAccount account) {
        // A null account or a null token returns early and leaves whatever account info
        // HttpManager already holds.
        if (account == null) return;
        if (account.getToken() == null) {
            LogUtil.w("mobileAccount token is null");
            return;
        }
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setToken(account.getToken());
        accountInfo.setAuthId(account.getAuthId());
        accountInfo.setMobileId(account.getMobileId());
        // The IM registration id is sent along with the business token and ids.
        accountInfo.setRegisterId(ImPhoneApi.getRegistId());

        LogUtil.d(TAG, "accountInfo:" + accountInfo);
        HttpManager.getInstance(context).setAccountInfo(accountInfo);
    }

    /**
     * 更新灰度码
     */
    private void updateGrayCode(InitData initData) {
        LogUtil.i("updateGrayCode on thread:" + Thread.currentThread().getName());
        // Reads authId through the teacher account, so callers must pass init data with a teacher
        // account. Both gray codes are stored keyed by that authId.
        Integer authId = initData.getTeacherAccount().getAuthId();
        Integer greyCode = initData.getGreyCode();
        Integer serverGreyCode = initData.getServerGreyCode();
        LogUtil.i("updateGrayCode: greyCode=" + greyCode + ",serverGreyCode=" + serverGreyCode);

        HttpConfig httpConfig = HttpConfig.getInstance(context);
        httpConfig.saveGrayCode(authId, greyCode);
        httpConfig.saveServerGrayCode(authId, serverGreyCode);
    }

    /**
     * 更新H5相关信息
     */
    private void loadH5Urls() {
        // Only switchToGreyServer calls this, after the new gray codes have been saved.
        H5Api.getAllH5UrlFromServer(context);
        H5Api.getH5ShopMallUrlFromServer(context);
    }

    /**
     * 获取initData，走登录流程
     */
    private void handleInitDataLogin(final String number, final SSOLoginResult loginResult, final OnLoginListener onLoginListener) {

        // Three outcomes. Init data with a teacher account updates the gray codes, calls goOnline
        // and syncs the IM config. Init data without one shows a toast and reports 1001. An HTTP
        // error with code 1104 is the one case that goes on to createAndLogin; any other code goes
        // straight to the listener.
        getInitData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleInitData((InitData) o);
                    }

                    public void handleInitData(InitData initData) {
                        if (initData != null && initData.getTeacherAccount() != null) {
                            LogUtil.i("getInitData success:" + initData);
                            // Observable.just(...).subscribe runs at once on the current thread,
                            // which is the main thread because of the observeOn above.
                            Observable.just(initData).subscribe(new Action1() {
                                @Override
                                public void call(Object o) {
                                    applyInitData((InitData) o);
                                }

                                public void applyInitData(InitData initData) {
                                    //更新灰度码
                                    updateGrayCode(initData);

                                    //调在线
                                    goOnline(number, loginResult, initData, onLoginListener);
                                    // Runs as soon as goOnline returns, not after the online
                                    // request finishes, because goOnline only starts an
                                    // asynchronous chain.
                                    ImPhoneApi.syncImConfig(initData.getTeacherAccount().getId());
                                }
                            });
                        } else {//此时获得的是null值，特殊处理下
                            // A null initData or teacher account shows a toast here.
                            // onLoginListener is told about the failure on this path.
                            ToastUtil.toastNormal(R.string.login_failed, 0);
                            onLoginListener.onFailed(new CodeWapper(1001, 1, null));
                        }
                    }

                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                        LogUtil.e("getInitData failed:" + codeWapper);
                        // The number and SSO result are passed along so that the created account
                        // goes through the same goOnline step.
                        if (codeWapper.code == 1104) {
                            createAndLogin(number, loginResult, onLoginListener);
                            return;
                        }

                        onLoginListener.onFailed(codeWapper);
                    }

                });
    }

    /**
     * 创建账号，并登陆
     */
    private void createAndLogin(final String number, final SSOLoginResult loginResult, final OnLoginListener onLoginListener) {
        // Creates the server account for the typed number, with an empty string as the second
        // argument. The map step reports the user's experience-plan choice, and flatMap turns the
        // new account into init data before goOnline runs.
        accountHttp.createAccount2(number, "")
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return joinUserExperience((NetMobileAccount) o);
                    }

                    public NetMobileAccount joinUserExperience(NetMobileAccount netMobileAccount) {
                        if (context != null) {
                            // The flag defaults to true, so an account whose choice was never
                            // stored is reported as joining.
                            boolean joinUserExperiencePlan = ShareToolManger.getDefaultInstance(context).getBoolean("com.brirevan.watch.register.join.experience", true);
                            LogUtil.e("isJoinUserExperience = " + joinUserExperiencePlan);

                            if (netMobileAccount != null) {
                                // A separate subscription; its result or failure is not fed back
                                // into the login chain.
                                checkPhoneState(netMobileAccount.getId(), joinUserExperiencePlan)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new BaseSubscriber());
                            }
                        }
                        return netMobileAccount;
                    }
                })
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return toInitData((NetMobileAccount) o);
                    }

                    public Observable<InitData> toInitData(NetMobileAccount netMobileAccount) {
                        LogUtil.i("create mobile account successful:" + netMobileAccount);
                        // 账号中带有IM信息时直接组装initData，否则再请求一次接口获取
                        if (netMobileAccount != null && netMobileAccount.getImAccountInfo() != null) {
                            // This synthetic InitData holds only the teacher account, and this
                            // path does not call updateGrayCode.
                            InitData initData = new InitData();
                            initData.setTeacherAccount(netMobileAccount);
                            return Observable.just(initData);
                        } else {
                            return getInitData();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleCreatedInitData((InitData) o);
                    }

                    public void handleCreatedInitData(InitData initData) {

                        LogUtil.i("create mobile getInitData success:" + initData);

                        //调在线
                        goOnline(number, loginResult, initData, onLoginListener);
                        // As in handleInitDataLogin, it runs while the online request is still in
                        // flight.
                        ImPhoneApi.syncImConfig(initData.getTeacherAccount().getId());
                    }

                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                        LogUtil.e("create mobile account failed:" + codeWapper);
                        // A failure of the create request or of the follow-up getInitData both end
                        // here with the server's code.
                        onLoginListener.onFailed(codeWapper);
                    }
                });
    }

    @Override
    public void loginWithPassword(final String number, String password, String loginPassword, final OnLoginListener onLoginListener) {
        // A null listener returns before any SSO request, since no result could be delivered.
        if (onLoginListener == null) {
            LogUtil.e("onLoginListener is null.");
            return;
        }
        LogUtil.d("登录账号：" + number);
        SsoAccountManager instance = SsoAccountManager.getInstance(context);
        instance.loginWithPassword(number, password, loginPassword, new AccountCallbacks.OnPasswordLoginListener() {
            @Override
            public void onLoginSuccess(SSOLoginResult sSOLoginResult) {
                LogUtil.i(TAG, "调用 SSO 登录接口成功 loginResult：" + sSOLoginResult);
                // The typed number goes on with the SSO result; buildLoginAccount later uses it if
                // the server account has no number.
                handleSsoResult(sSOLoginResult, onLoginListener, number);
            }

            @Override
            public void onFailed(CodeWapper codeWapper) {
                LogUtil.e("sso login failed:" + codeWapper);
                onLoginListener.onFailed(codeWapper);
            }
        });
    }

    @Override
    public Observable<HttpResponse> registerAccount(MobileAccount mobileAccount) {
        // Returns the account update request unchanged; modifyTeacherInformationFromNetAndDB
        // builds on it.
        return accountHttp.updateMobileAccount2(mobileAccount);
    }

    @Override
    public Observable<MobileAccount> getMobileAccountByIdNet(final String mobileId) {
        // Nothing is written here; the server copy is converted and merged over the current
        // account. refreshMobileAccount adds the database write.
        return accountHttp.getMobileAccountById2(mobileId)
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return toMobileAccount((NetMobileAccount) o);
                    }

                    public MobileAccount toMobileAccount(NetMobileAccount netMobileAccount) {

                        LogUtil.i("getMobileAccountByIdNet successful:" + netMobileAccount);
                        // The current account is read synchronously inside map, on whatever thread
                        // delivers the network result.
                        return mergeWithCurrentAccount(MobileAccountConverter.fromNetMobileAccount(netMobileAccount));
                    }
                });
    }

    @Override
    public Observable<MobileAccount> refreshMobileAccount(String mobileId) {
        return getMobileAccountByIdNet(mobileId)
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return saveToDb((MobileAccount) o);
                    }

                    public MobileAccount saveToDb(MobileAccount mobileAccount) {
                        // The return value of updateAccount is ignored; the merged account is
                        // emitted whether or not a row changed.
                        mobileAccountDao.updateAccount(mobileAccount);
                        return mobileAccount;
                    }
                });
    }

    @Override
    public boolean updateMobileAccountToDb(MobileAccount mobileAccount) {
        // Returns false for null without touching the database. Otherwise the result of
        // updateAccount on the merged account is returned.
        if (mobileAccount == null) {
            return false;
        }

        MobileAccount newAccount = mergeWithCurrentAccount(mobileAccount);

        return mobileAccountDao.updateAccount(newAccount);
    }


    /**
     * 利用新MobileAccount覆盖老MobileAccount的数据
     *
     * @param newAccount 新的账号数据
     * @return 新生成的MobileAccount
     */
    private MobileAccount mergeWithCurrentAccount(MobileAccount newAccount) {
        // The base is always the logged-in account (status 1), whatever mobileId newAccount
        // carries.
        MobileAccount oldAccount = getCurrentAccount();
        return MobileAccountConverter.merge(oldAccount, newAccount);
    }

    @Override
    public Observable<Boolean> modifyTeacherInformationFromNetAndDB(final MobileAccount mobileAccount) {
        LogUtil.i("MobileServiceImpl", "modifyTeacherInformationFromNetAndDB mobileAccount: " + mobileAccount);

        // The empty observable completes without emitting, so a subscriber gets no Boolean at all
        // for null input.
        if (mobileAccount == null) {
            return Observable.empty();
        }

        return registerAccount(mobileAccount)
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return saveIfSuccess((HttpResponse) o);
                    }

                    public Boolean saveIfSuccess(HttpResponse httpResponse) {
                        // The local row changes only when the server reports success; otherwise
                        // false is emitted and the database is untouched.
                        if (httpResponse.isSuccess()) {
                            return updateMobileAccountToDb(mobileAccount);
                        } else {
                            return false;
                        }
                    }
                });
    }

    @Override
    public Observable<Boolean> switchToGreyServer() {
        // Emits true after clearing the HTTP cache, saving the gray codes from fresh init data and
        // reloading the H5 URLs. It emits false when init data is null. The result is delivered on
        // the io scheduler, so UI callers must switch threads.
        return getInitData()
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return switchToGreyServer((InitData) o);
                    }

                    public Boolean switchToGreyServer(InitData initData) {
                        if (initData == null) {
                            LogUtil.e("initData is null,switchToGreyServer failed");
                            return false;
                        }

                        // The cache is cleared before the new gray codes are stored.
                        HttpManager.getInstance(context).clearCache();

                        updateGrayCode(initData);

                        loadH5Urls();
                        return true;
                    }
                })
                .observeOn(Schedulers.io());
    }

    @Override
    public Observable<List<UserAgreementUpdateBean>> getUserAgreementUpdateData(UserAgreementParams userAgreementParams) {
        return accountHttp.getUserAgreementUpdateData(userAgreementParams);
    }

    @Override
    public Observable<InitData> getInitData() {
        // Shared by handleInitDataLogin, createAndLogin, switchToGreyServer and initLoginData.
        return accountHttp.getInitData();
    }

    /**
     * 调用在线接口，并保存MobileAccount到本地数据库
     */
    private void goOnline(final String number, final SSOLoginResult loginResult, final InitData initData, final OnLoginListener onLoginListener) {

        // Builds an online record from the teacher account and sends it on the io scheduler. On
        // the main thread it then builds the final account from the number, the SSO result and the
        // teacher account, and stores it in a transaction. The listener gets onSuccess(0) or
        // failure code 1008 if the write fails.
        Observable.just(initData)
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return extractTeacherAccount((InitData) o);
                    }

                    public NetMobileAccount extractTeacherAccount(InitData initData) {
                        return initData.getTeacherAccount();
                    }
                })
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return buildNetOnline((NetMobileAccount) o);
                    }

                    public NetOnline buildNetOnline(NetMobileAccount teacherAccount) {
                        NetOnline netOnline = new NetOnline();

                        netOnline.setAccountId(teacherAccount.getId());
                        // The device id is looked up by the server account id, not by authId.
                        String deviceId = HttpConfig.getInstance(context).getDeviceId(teacherAccount.getId());
                        netOnline.setDeviceId(deviceId);
                        netOnline.setProgram("android");
                        // The system field holds the device model name from Build.MODEL.
                        netOnline.setSystem(Build.MODEL);

                        return netOnline;
                    }
                })
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return sendOnline((NetOnline) o);
                    }

                    public Observable<?> sendOnline(NetOnline netOnline) {
                        LogUtil.i("netOnline:" + netOnline);
                        return accountHttp.online(netOnline);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber<Object>() {

                    @Override
                    public void onNext(Object o) {
                        // Runs on the main thread, so the database transaction in insertLoginData
                        // runs there too.
                        MobileAccount mobileAccount = buildLoginAccount(number, loginResult, initData.getTeacherAccount());

                        boolean isSuccess = insertLoginData(mobileAccount);
                        if (isSuccess) {
                            onLoginListener.onSuccess(0);
                        } else {
                            // Same code that handleSsoResult uses when its own database write
                            // fails.
                            CodeWapper codeWapper = new CodeWapper(1008, 1, null);
                            onLoginListener.onFailed(codeWapper);
                        }
                    }

                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                        LogUtil.e("online failed: " + codeWapper);
                        onLoginListener.onFailed(codeWapper);
                    }
                });
    }

    @Override
    public Observable<HttpResponse> sendRandCode(int type, String account, String randCode) {
        // The three values are wrapped into one params object for the agree-and-report request.
        AgreeAndReportParams agreeAndReportParams = new AgreeAndReportParams(type, account, randCode);
        return accountHttp.agreeAndReportServer(agreeAndReportParams);
    }

    @Override
    public void verifyWeakPassword(final String password, final MobileService.WeakPasswordCallback callback) {
        // Like the other SsoAccountManager pass-throughs, a null callback is allowed: each result
        // is then only logged as a warning.
        LogUtil.d("verifyWeakPassword()");
        SsoAccountManager.getInstance(context).verifyWeakPassword(password, new AccountCallbacks.OnWeakPasswordVerifyListener() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                } else {
                    LogUtil.w("null listener!");
                }
            }

            @Override
            public void onFail(CodeWapper codeWapper) {
                if (callback != null) {
                    callback.onFail(codeWapper);
                } else {
                    LogUtil.w("null listener!");
                }
            }
        });
    }

    @Override
    public void requestAccountOperation(String account, String randCode, final OnHttpRequestResult listener) {
        // Forwards the account and code to SsoAccountManager and relays success or failure to the
        // listener when there is one.
        SsoAccountManager.getInstance(context).requestAccountOperation(account, randCode, new AccountCallbacks.VoidCallback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                } else {
                    LogUtil.w("null listener!");
                }
            }

            @Override
            public void onFail(CodeWapper codeWapper) {
                if (listener != null) {
                    listener.onFail(codeWapper);
                } else {
                    LogUtil.w("null listener!");
                }
            }
        });
    }

    @Override
    public void fetchRandCode(String account, String type, String countryCode, int areaCode, final OnGetRandCodeListener listener) {
        // The verification code from SsoAccountManager is passed to the listener unchanged.
        SsoAccountManager.getInstance(context).fetchRandCode(account, type, countryCode, areaCode, new AccountCallbacks.OnGetRandCodeCallback() {
            @Override
            public void onSuccess(String randCode) {
                if (listener != null) {
                    listener.onSuccess(randCode);
                } else {
                    LogUtil.w("null listener");
                }
            }

            @Override
            public void onFail(CodeWapper codeWapper) {
                if (listener != null) {
                    listener.onFail(codeWapper);
                } else {
                    LogUtil.w("null listener");
                }
            }
        });
    }

    private boolean createOrUpdateAccount(MobileAccount mobileAccount) {
        // Null returns false without touching the database. Whether the row exists is decided by
        // authId alone, and the login-status JSON is saved only after a successful write.
        LogUtil.i(TAG, TAG + "  createOrUpdate mobileAccount: " + mobileAccount);
        if (mobileAccount == null) {
            return false;
        }

        boolean result = false;

        // Existence is checked by authId, and the update matches rows by authId too. If the update
        // touches no row, the account is inserted instead.
        if (mobileAccountDao.getByAuthId(mobileAccount.getAuthId()) == null) {
            result = mobileAccountDao.createAccount(mobileAccount);
        } else {
            if (mobileAccountDao.updateAccount(mobileAccount) || mobileAccountDao.createAccount(mobileAccount)) {
                result = true;
            }
        }

        // saveLoginStatus may still skip the write if the account lacks a mobileId or token.
        if (result) {
            saveLoginStatus(mobileAccount);
        }

        return result;
    }

    @Override
    public boolean createOrUpdateAccounts(List<MobileAccount> accounts) {
        // A null list counts as success. Accounts are written one by one with no transaction and
        // the loop stops at the first failure. Example: with three accounts where the second
        // fails, the first stays written, the third is never tried, and false is returned.
        if (accounts == null) {
            return true;
        }

        for (MobileAccount account : accounts) {
            if (!createOrUpdateAccount(account)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void checkRandCode(String account, String randCode, final OnCheckRandCodeListener listener) {
        // The boolean result from SsoAccountManager is passed to the listener as it is.
        SsoAccountManager.getInstance(context).checkRandCode(account, randCode, new AccountCallbacks.OnCheckRandCodeCallback() {
            @Override
            public void onSuccess(boolean result) {
                if (listener != null) {
                    listener.onSuccess(result);
                } else {
                    LogUtil.w("null listener");
                }
            }

            @Override
            public void onFail(CodeWapper codeWapper) {
                if (listener != null) {
                    listener.onFail(codeWapper);
                } else {
                    LogUtil.w("null listener");
                }
            }
        });
    }

    @Override
    public void loginWithCode(final String number, String randCode, String password, String areaCode, String countryCode, final OnLoginListener listener) {

        // On success it follows the same path as password login, through handleSsoResult with the
        // typed number.
        SsoAccountManager.getInstance(context).loginWithCode(number, randCode, password, areaCode, countryCode, new AccountCallbacks.OnCodeLoginListener() {
            @Override
            public void onLoginSuccess(SSOLoginResult loginResult) {
                handleSsoResult(loginResult, listener, number);
            }

            @Override
            public void onFail(CodeWapper codeWapper) {
                if (listener != null) {
                    listener.onFailed(codeWapper);
                } else {
                    LogUtil.w("null listener");
                }
            }
        });
    }

    private void handleSsoResult(SSOLoginResult loginResult, OnLoginListener listener, String number) {

        // Converts the SSO result to an account, hands its token to HttpManager and saves it on
        // the io scheduler. On the main thread, if the save worked, it fetches the RSA key and
        // then calls handleInitDataLogin whether that fetch completes or fails. An exception in
        // the io stages ends in onError, which only logs.
        Observable.just(loginResult)
                .map(new Func1() {
                    @Override//将SsoLoginResult转为MobileAccount
                    public Object call(Object o) {
                        return toMobileAccount((SSOLoginResult) o);
                    }

                    public MobileAccount toMobileAccount(SSOLoginResult loginResult) {
                        return MobileAccountConverter.fromLoginResult(loginResult);
                    }
                })
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return pushAndSave((MobileAccount) o);
                    }

                    public Boolean pushAndSave(MobileAccount mobileAccount) {
                        // The token is handed to HttpManager before the write, so the RSA and
                        // init-data requests that follow carry it.
                        pushAccountInfo(context, mobileAccount);
                        return createOrUpdateAccount(mobileAccount);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean createOrUpdateAccount) {
                        LogUtil.i(TAG, "登录业务服务器时，插入 MobileAccount " + createOrUpdateAccount);
                        if (createOrUpdateAccount) {
                            //调用rsa接口
                            fetchRsaPublicKey()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseSubscriber<Map<String, Object>>() {
                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);

                                            LogUtil.e(TAG, "获取rsa失败", e);

                                            // A failed key fetch does not stop the login; init
                                            // data is still requested with the settings already
                                            // stored.
                                            handleInitDataLogin(number, loginResult, listener);
                                        }

                                        @Override
                                        public void onCompleted() {
                                            super.onCompleted();

                                            LogUtil.i(TAG, "获取rsa完成");

                                            handleInitDataLogin(number, loginResult, listener);
                                        }
                                    });

                        } else {
                            LogUtil.e("write sso token to database failed");
                            CodeWapper codeWapper = new CodeWapper(1008, 1, null);
                            // Code 1008 marks a failed local write, the same code goOnline uses.
                            listener.onFailed(codeWapper);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.e(e);
                    }
                });
    }

    @Override
    public void initLoginedData(final OnLoginListener listener) {

        // Used when an account is already logged in: it refreshes the key settings, then the gray
        // codes and IM config. A null listener returns before any request.
        LogUtil.i(TAG, TAG + " initLoginedData() ");
        if (listener == null) {
            LogUtil.e("onLoginListener is null");
            return;
        }

        //获取rsa
        fetchRsaPublicKey()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Map<String, Object>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A key-fetch failure is reported as 1001 and initLoginData is not called.
                        listener.onFailed(new CodeWapper(1001, 1, null));
                        LogUtil.e(e);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        initLoginData(listener);
                    }
                });

    }

    /**
     * 通过获取initData获取灰度服信息
     *
     * @param listener 登录结果监听
     */
    private void initLoginData(final OnLoginListener listener) {
        LogUtil.i(TAG, TAG + " initLoginData() ");
        // There is no observeOn here, so these callbacks run on whichever thread getInitData
        // delivers on.
        getInitData()
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleInitData((InitData) o);
                    }

                    public void handleInitData(InitData initData) {
                        LogUtil.i(TAG, TAG + " initLoginData() onNext -->  initData =" + initData);
                        updateGrayCode(initData);
                        // Reads the teacher account id from init data, as updateGrayCode does.
                        ImPhoneApi.syncImConfig(initData.getTeacherAccount().getId());
                    }

                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                        LogUtil.e("initLoginData failed:" + codeWapper);
                        listener.onFailed(codeWapper);
                    }
                });
    }

    @Override
    public Observable<Object> checkPhoneState(String mobileAccountId, boolean isJoinUserExperience) {
        // The boolean becomes 1 or 0; for example true sends join=1. It is sent with the brand
        // version from AppFunSupportUtil.
        UserExperienceBean userExperienceBean = new UserExperienceBean();
        userExperienceBean.setAccountId(mobileAccountId);
        userExperienceBean.setJoin(isJoinUserExperience ? 1 : 0);
        userExperienceBean.setModel(AppFunSupportUtil.getBrandVersion());

        return accountHttp.updateJoinUserExperiencePlan2(userExperienceBean);
    }

    @Override
    public void clearLoginState() {
        // Loads the current account on the io scheduler, drops the null case and calls
        // logoutCurrent. With no observeOn, the logout steps run on the io thread.
        getCurrentAccountAsync()
                .filter(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return hasAccount((MobileAccount) o);
                    }

                    public Boolean hasAccount(MobileAccount account) {
                        return account != null;
                    }
                })
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        logoutAccount((MobileAccount) o);
                    }

                    public void logoutAccount(MobileAccount account) {
                        logoutCurrent(account);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(throwable);
                    }
                });
    }

    @Override
    public void logoutAll() {
        // Same lookup as clearLoginState but calls cancelAndLogout. That path also clears module
        // switches, but does not save the last user or close popup activities.
        getCurrentAccountAsync()
                .filter(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return hasAccount((MobileAccount) o);
                    }

                    public Boolean hasAccount(MobileAccount logined) {
                        return logined != null;
                    }
                })
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        logoutAccount((MobileAccount) o);
                    }

                    public void logoutAccount(MobileAccount logined) {
                        cancelAndLogout(logined);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(throwable);
                    }
                });
    }

    private void logoutCurrent(MobileAccount logined) {

        LogUtil.i("logout current account");

        // Passing null skips the checks and overwrites the stored login-status JSON, clearing it.
        saveLoginStatus(null);
        LoginPreference.saveHasBindWatch(context, false);
        HttpManager.getInstance(context).clearCache();

        try {
            IInitService service = Router.getService(IInitService.class);
            // A missing IInitService component is only logged; logout goes on.
            service.exitIMDataSource(context);
        } catch (ComponentNotFoundException e) {
            LogUtil.w("exitIMDataSource fail");
        }

        if (logined != null) {
            // The number is kept in preferences after the account rows are cleared below.
            sharedTool.saveString("last.user", logined.getNumber());
        } else {
            LogUtil.e("logined mobileAccount is null.");
        }
        // Reads the id and token from the object passed in, not from the database. The IM reply
        // comes later and calls ImPhoneApi.exit whatever the outcome.
        offlineIm(logined);

        mobileAccountDao.clearAccounts();

        // 清除业务数据
        HttpManager.getInstance(context).setAccountInfo((AccountInfo) null);
        // 取消所有通知
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        PopupActivityManager.finishAllActivities();
        // Sets BehaviorUtil's checked flag to true.
        BehaviorUtil.setChecked(true);
        // Router is notified last, after local state, IM, notifications and popups are handled.
        Router.accountLogout();
    }

    private void cancelAndLogout(MobileAccount logined) {

        // Clears the same login state as logoutCurrent in nearly the same order, and also removes
        // module switches.
        LogUtil.i("cancel and logout current account");

        saveLoginStatus(null);

        LoginPreference.saveHasBindWatch(context, false);
        HttpManager.getInstance(context).clearCache();

        try {
            IInitService service = Router.getService(IInitService.class);
            service.exitIMDataSource(context);
        } catch (ComponentNotFoundException e) {
            LogUtil.w("exitIMDataSource fail");
        }

        // Null is only logged; the remaining steps still run, and offlineIm returns early for
        // null.
        if (logined == null) {
            LogUtil.e("logined mobileAccount is null.");
        }

        //删除本地存储的账号信息
        offlineIm(logined);
        mobileAccountDao.clearAccounts();
        // Removes the stored module switches in addition to the account rows.
        moduleSwitchDao.clearModuleSwitch();

        HttpManager.getInstance(context).setAccountInfo((AccountInfo) null);

        //取消所有通知
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        Router.accountLogout();
    }

    /**
     * 账号处于离线状态
     */
    private void offlineIm(MobileAccount logined) {

        // The IM offline call needs both a non-empty mobileId and a non-empty token; otherwise it
        // is skipped with an error log.
        if (logined == null) {
            LogUtil.e("mobileAccount is null.");
            return;
        }
        String businessId = logined.getMobileId();
        String businessToken = logined.getToken();

        if (!TextUtils.isEmpty(businessId) && !TextUtils.isEmpty(businessToken)) {
            ImPhoneApi.offline(businessId, businessToken, new OnReceiveListener() {
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse pushResponse) {
                    if (pushResponse.isSuccess()) {
                        LogUtil.i("offline success.");
                    } else {
                        LogUtil.e("offline error:" + pushResponse.getResponseEntity());
                    }
                    // Runs whether the offline reply succeeded or not, so the IM session is always
                    // closed once a reply arrives.
                    ImPhoneApi.exit();
                }
            });
        } else {
            LogUtil.e("businessId or businessToken is null.");
        }
    }

    @Override
    public void modifyAccount(String oriAccount, String password, String fieldName, String modifyContent, String ascertain, final OnHttpRequestResult listener) {
        // Passes all five modification arguments to SsoAccountManager and relays the result when a
        // listener is given.
        SsoAccountManager.getInstance(context).modifyAccount(oriAccount, password, fieldName, modifyContent, ascertain, new AccountCallbacks.OnModifyAccountListener() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                } else {
                    LogUtil.w("null listener");
                }
            }

            @Override
            public void onFail(CodeWapper codeWapper) {
                if (listener != null) {
                    listener.onFail(codeWapper);
                } else {
                    LogUtil.w("null listener");
                }
            }
        });
    }

    @Override
    public void resetPasswordForBindPhone(String account, String countryCode, String password, String role, String type, String xtcToken, final OnResetPasswordForBindPhoneListener listener) {
        // On success the listener receives the token returned by SsoAccountManager, which may
        // differ from the token passed in.
        SsoAccountManager.getInstance(context).resetPasswordForBindPhone(account, countryCode, password, role, type, xtcToken, new AccountCallbacks.OnResetPasswordCallback() {
            @Override
            public void onSuccess(String xtcToken) {
                if (listener != null) {
                    listener.onSuccess(xtcToken);
                } else {
                    LogUtil.w("null listener");
                }
            }

            @Override
            public void onFail(CodeWapper codeWapper) {
                if (listener != null) {
                    listener.onFail(codeWapper);
                } else {
                    LogUtil.w("null listener");
                }
            }
        });
    }

    @Override
    public void updateImportPhonebookSwitch(String mobileId, final String importPhonebookSwitch) {
        //查询mobileId对应的MobileAccount
        Observable.just(mobileId)
                .map(mobileAccountDao.mobileIdToAccountFunc())
                .map(new Func1() {              //修改MobileAccount中的importPhonebookSwitch
                    @Override
                    public Object call(Object o) {
                        return setImportPhonebookSwitch((MobileAccount) o);
                    }

                    public MobileAccount setImportPhonebookSwitch(MobileAccount account) {
                        if (account == null) {
                            return null;
                        }
                        account.setImportPhonebookSwitch(importPhonebookSwitch);
                        return account;
                    }

                })
                .map(mobileAccountDao.createAccountFunc())         //将修改后的MobileAccount重新入库
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            LogUtil.i("updateImportPhonebookSwitch successful");
                        } else {
                            LogUtil.e("updateImportPhonebookSwitch failed");
                        }
                    }
                });
    }

    private void saveLoginStatus(MobileAccount mobileAccount) {

        //清除登录状态
        String statusJson = "";
        if (mobileAccount != null) {
            if ((mobileAccount.getMobileId() == null)
                    || mobileAccount.getToken() == null) {
                return;
            }
            statusJson = JsonUtil.toJSON(mobileAccount);
        }

        LogUtil.i("DispatchPage: mobileAccount :" + statusJson);
        // Stored under a fixed key, so each call replaces the previous login status.
        sharedTool.saveString("mobile_account_login_status", statusJson);
    }

    @Override
    public Observable<NetUserExperiencePlanBean> isJoinUserExperiencePlan(String accountId) {
        // Passes the account id to the experience-plan query unchanged.
        return accountHttp.isJoinUserExperiencePlan(accountId);
    }

    @Override
    public void skipLoginActivity(Context context) {
        // Starts the activity with the caller's context. Android requires FLAG_ACTIVITY_NEW_TASK
        // from a non-Activity context, and it is not set here, so callers pass an Activity.
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void skipCancellationMainActivity(Context context) {
        // The click is reported with the service's own context before the activity starts with the
        // caller's context.
        CloseAccountBehavior.reportCloseAccountClick(this.context, 1, String.valueOf(1));
        Intent intent = new Intent(context, CancellationMainActivity.class);
        context.startActivity(intent);
    }

    private void noop() {}
}
