/*
 * Drives application startup. initThirdService first checks the current process: a secondary
 * process only makes sure WatchSystemService is running. The main process opens databases,
 * registers components, applies server config, and sets up HTTP, single sign-on, IM and
 * preferences in a fixed order, then hands account-dependent work to initData. initData runs on an
 * IO thread: it waits for the database, reads the stored account, configures HTTP credentials and
 * tracking user info, and finally starts AppInitService through safeStartService. Image cache,
 * leak watching, sharing and notifications are set up without waiting for that chain.
 */
package com.drabeza.watch.teacher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evmerel.secureunisignon.common.config.SsoConfig;
import com.drabeza.watch.teacher.database.DatabaseInitializer;
import com.drabeza.watch.teacher.database.MainModuleDatabaseHelper;
import com.drabeza.watch.teacher.ui.widget.notifition.NotificationHelper;
import com.brirevan.bigdata.collector.BehaviorCollector;
import com.brirevan.bigdata.collector.encapsulation.entity.attr.UserAttr;
import com.brirevan.common.LeakCanaryWatcher;
import com.brirevan.common.base.Computor;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.moduleswitch.dao.ModuleSwitchDatabaseHelper;
import com.brirevan.common.util.AppUtil;
import com.brirevan.common.util.DeviceUtil;
import com.brirevan.common.util.SystemLanguageUtil;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.appsetting.IAppConfigService;
import com.brirevan.component.api.imphone.ImPhoneApi;
import com.brirevan.component.api.share.ShareApi;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.data.fresco.FrescoUtil;
import com.brirevan.data.phone.database.ormlite.SqlDatabaseManager;
import com.brirevan.data.phone.file.filepreference.FilePreference;
import com.brirevan.http.HttpManager;
import com.brirevan.http.httpdns.HttpDnsManager;
import com.brirevan.log.LogUtil;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CommonBiz {
    private static final String TAG = "CommonBiz";

    /**
     * Read once when the class loads, so XtcApplication.getContext() must already return the
     * application before any method here is first used; every method shares this static.
     */
    private static XtcApplication appContext = (XtcApplication) XtcApplication.getContext();

    public static void initThirdService() {
        LogUtil.d(TAG, "init 当前线程 : " + Thread.currentThread().getName());
        Computor.invokeStartTime("init initThirdService");
        String currentProcessName = AppUtil.getCurProcessName(appContext);
        LogUtil.i(TAG, "application init on process:" + currentProcessName);
        // A null process name fails this check and is treated as the main process, which runs the
        // full setup.
        if (currentProcessName != null && !currentProcessName.equals(appContext.getPackageName())) {
            // 非主进程：确保WatchSystemService在运行
            handleNonMainProcess(currentProcessName);
            return;
        }

        // 1.注册数据库
        initDatabases();

        // 2.注册各组件
        ComponentRegistrar.registerComponents(appContext);

        // 3.检查并应用服务器配置
        try {
            // This lookup goes through Router, so it has to come after registerComponents.
            Router.getService(IAppConfigService.class).checkAndApplyAppServerConfig(appContext);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "checkAndApplyAppConfig fail", e);
        }

        //4.初始化Http相关
        initHttpServices();

        //5. 初始化登录配置
        SsoConfig.init(appContext);

        // 6. 初始化WatchSystemService
        WatchSystemService.registerImListener(appContext);

        //7.IM服务初始化
        ImPhoneApi.initCore(appContext);

        //8. preference初始化
        FilePreference.getInstance();

        //9.初始化数据库+同步账号
        initData();
        // initData has only been started at this point; its chain continues on an IO thread, so
        // image cache, leak watching and notification setup do not wait for the account or for
        // AppInitService.
        initFrescoCache();
        initLeakCanaryAndShare();
        NotificationHelper.init(appContext);
        Computor.invokeEndTime("init initThirdService");
    }

    private static void initFrescoCache() {
        FrescoUtil.setImageCacheSizePercent(5); /* 图片缓存池容量（磁盘容量） */
        FrescoUtil.setMaxMemoryCacheSizeWithNormalPhone(50); /* 普通手机的最大内存缓存容量 */
        FrescoUtil.setLimitMemoryCacheSizeWithLowPhone(300); /* 低端手机基准的下限 */
        FrescoUtil.setMaxMemoryCacheSizeWithLowPhone(20); /* 假如是低端手机，使用固定的最大内存缓存容量 */
        FrescoUtil.setLimitMemoryCacheSizeWithHighPhone(512); /* 高端手机基准的上限 */
        FrescoUtil.setMaxMemoryCacheSizeWithHighPhone(150); /* 假如是高端手机，使用固定的最大内存缓存容量 */
        FrescoUtil.setMaxDiskCacheSize(300); /* 磁盘空间设置 */
        FrescoUtil.setLogOpen(true); /* 设置日志打印 */
        FrescoUtil.setMinLogLevel(6); /* 设置日志等级 */
        FrescoUtil.init(appContext);
    }

    private static void initDatabases() {
        // The four database calls are made on the calling thread in this order: the ORM manager
        // first, then the two helper databases, then the DatabaseInitializer function.
        SqlDatabaseManager.getInstance().initDatabase(appContext, false);
        // 老师相关数据存储
        MainModuleDatabaseHelper.getInstance()
                .createDatabase(appContext, true);
        // 模块推送开关相关数据存储
        ModuleSwitchDatabaseHelper.getInstance()
                .createDatabase(appContext, true);

        //初始化数据库
        DatabaseInitializer.createInitFunc().call(appContext);
    }

    private static void handleNonMainProcess(String currentProcessName) {
        // Messages from the push process are ignored. Any other secondary process starts
        // WatchSystemService through sendTriggerTask only when it is not already running, so
        // repeated process starts do not trigger it twice.
        if (AppUtil.isPushProcess(appContext, appContext.getPackageName(), currentProcessName)) {
            // ignore the messages from push
            return;
        } else {
            if (!AppUtil.isServiceRunning(appContext, appContext.getPackageName(), WatchSystemService.class.getName())) {
                LogUtil.d(TAG, "to start watch system service...");
                WatchSystemService.sendTriggerTask(appContext);
            }
        }
    }

    private static void initHttpServices() {
        /* HttpDNS */
        HttpDnsManager.init(appContext);
        /** Http 初始化 */
        HttpManager.getInstance(appContext)
                .preInit(appContext);
    }

    private static void initData() {
        // The chain runs: database ready, then the stored account, then HTTP credentials and
        // tracking user info, then the AppInitService start, whose Boolean result is only logged.
        // subscribeOn(Schedulers.io()) moves the subscription onto an IO thread, so this method
        // returns at once and the steps run there unless initAsync switches threads.
        DatabaseInitializer.initAsync(appContext)
                .map(new Func1<Context, MobileAccount>() {
                    @Override
                    public MobileAccount call(Context context) {
                        return AccountInfoApi.getMobileAccount(appContext);
                    }
                })
                .doOnNext(new Action1<MobileAccount>() {
                    @Override
                    public void call(MobileAccount mobileAccount) {
                        // 网络相关初始化数据
                        initHttpData(mobileAccount);
                        initUserInfo(mobileAccount);
                    }
                })
                .map(createStartServiceFunc())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        // The final log records device, OS and build details next to the result,
                        // whether or not the service started.
                        LogUtil.i(TAG, "App初始化完成，result：" + result + "\n" + DeviceUtil.getPhoneProduct()
                        + "\n" + DeviceUtil.getPhoneBrand() + "\n" + DeviceUtil.getPhoneModel()
                        + "\n" + DeviceUtil.getAndroidOsVersion() + "\n" + BuildInfo.VERSION_NAME
                        + "\n" + BuildInfo.BUILD_TYPE + "\n" + BuildInfo.VERSION_CODE
                        + "\n" + BuildInfo.apkType + "\n" + BuildInfo.GitFeatureName
                        + "\n" + BuildInfo.GitSHA + "\n" + BuildInfo.JenkinsName
                        + "\n" + BuildInfo.JenkinsRevision);
                    }
                });
    }

    /**
     * The input value is ignored. The function starts AppInitService with an explicit component in
     * this package and returns true only when a ComponentName comes back, so a failed or thrown
     * start yields false.
     */
    private static Func1<Object, Boolean> createStartServiceFunc() {
        return new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                ComponentName componentName = null;
                try {
                    Intent service = new Intent();
                    service.setPackage(appContext.getPackageName());
                    service.setComponent(new ComponentName(appContext, AppInitService.class));
                    componentName = safeStartService(appContext, service);
                    LogUtil.i(TAG, "AppInitService 启动:" + componentName);
                } catch (Exception e) {
                    LogUtil.e(e);
                }
                return componentName != null;
            }
        };
    }

    private static void initLeakCanaryAndShare() {
        // Leak watching and share config run on an IO thread. The no-argument subscribe() exists
        // only to trigger the work, and the map returns null because nothing downstream uses a
        // value.
        Observable.just(appContext)
                .map(new Func1<Context, Void>() {
                    @Override
                    public Void call(Context context) {
                        LeakCanaryWatcher.initLeakCanary(appContext);

                        /* 初始化分享授权 */
                        ShareApi.initShareConfig(appContext);
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Returns the started component, or null. On API 26 and above it uses startForegroundService,
     * and AppInitService.onCreate runs its foreground step at the same threshold; below that it
     * uses startService. Any exception, such as a start the system refuses, is logged and gives
     * null.
     */
    public static ComponentName safeStartService(Context context, Intent service) {
        LogUtil.d(TAG, "sdk int " + Build.VERSION.SDK_INT);
        ComponentName componentName = null;
        try {
            if (Build.VERSION.SDK_INT >= 26) {//Android8.0（API 26）开始，更严格的Service启动
                componentName = context.startForegroundService(service);
            } else {
                componentName = context.startService(service);
            }
            if (componentName != null) {
                LogUtil.i("start " + componentName.getShortClassName() + " successful");
            } else {
                LogUtil.i("start failed, componentName is null!");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return componentName;
    }

    private static void initHttpData(final MobileAccount mobileAccount) {
        MobileAccount finalMobileAccount = mobileAccount;
        // A null account is looked up once more; it can still be null, in which case
        // HttpInitHelper skips the credentials.
        if (finalMobileAccount == null) {
            finalMobileAccount = AccountInfoApi.getMobileAccount(appContext);
        }
        LogUtil.i(TAG, "CommonBiz initHttpData");
        // The brand string, language and apk type are computed once and given both to the HTTP
        // layer and to SsoConfig, so both receive the same values.
        String appBrand = (AppFunSupportUtil.isImoo() ? "imoo" : "xtc");
        String appLanguage = SystemLanguageUtil.getFinalLanguage(appContext);
        String apkType = AppFunSupportUtil.getApkType();
        HttpInitHelper.initHttp(appContext, finalMobileAccount, appBrand, appLanguage, apkType);
        SsoConfig.init(appContext);
        SsoConfig.setAppBrand(appBrand);
        SsoConfig.setAppLanguage(appLanguage);
        SsoConfig.setApkType(apkType);
        SsoConfig.setClientType(Integer.valueOf(31));
    }

    private static void initUserInfo(MobileAccount mobileAccount) {
        // Tracking user info is set only when the account and its mobileId exist; the user id is
        // the authId as a string, and the phone number comes from the account.
        if (mobileAccount != null && mobileAccount.getMobileId() != null) {
            UserAttr userAttr = new UserAttr();
            userAttr.setUserId(String.valueOf(mobileAccount.getAuthId()));
            userAttr.setPhoneNum(mobileAccount.getNumber());
            BehaviorCollector.getInstance().initUserInfo(userAttr);
        } else {
            LogUtil.e(TAG, "mobileAccount is null");
        }
    }
}
