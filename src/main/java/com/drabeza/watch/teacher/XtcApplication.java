/*
 * Application subclass that prepares each process: it wraps the base context for the chosen
 * language, posts a foreground notification, configures file paths, IO and thread-pool monitors,
 * logging, crash handling, analytics and third-party push, and tracks activity lifecycles.
 * onCreate runs the full init() only when the top task's base activity is not MainActivity; on a
 * normal launch it starts push, and only non-main processes also get the common setup. A
 * started/stopped activity counter drives the static isBackground flag, which stops or restarts
 * monitors and notifies registered listeners on each transition. The IM data source is set up at
 * most once per initImDataSource/unregisterDaoListener pair, guarded by a flag and gated on the
 * database being initialized. Log and analytics setup run on RxJava io threads, so they may finish
 * after onCreate returns.
 */
package com.drabeza.watch.teacher;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.drabeza.watch.teacher.manager.ProcessController;
import com.drabeza.watch.teacher.channel.ChannelConfig;
import com.drabeza.watch.teacher.database.DatabaseInitializer;
import com.drabeza.watch.teacher.ui.activity.XtcHomeActivity;
import com.umeng.commonsdk.UMConfigure;
import com.brirevan.bigdata.collector.BehaviorCollector;
import com.brirevan.bigdata.report.ReportController;
import com.brirevan.bigdata.report.config.ReportConfig;
import com.brirevan.common.base.Computor;
import com.brirevan.common.bigdata.AppStartBehavior;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.util.AppUtil;
import com.brirevan.common.util.ForegroundUtil;
import com.brirevan.common.util.SystemLanguageUtil;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.ImAccountInfo;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.imphone.ImPhoneApi;
import com.brirevan.component.api.imphone.bean.DataSource;
import com.brirevan.component.api.imphone.bean.DataSourceConfig;
import com.brirevan.component.api.watch.OnBackgroundStatusChangeListener;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.fresco.FrescoUtil;
import com.brirevan.data.phone.database.dao.DaoListener;
import com.brirevan.data.phone.database.dao.DaoObserver;
import com.brirevan.data.phone.file.DirProvider;
import com.brirevan.data.phone.file.FileConfig;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.http.business.BaseSubscriber;
import com.brirevan.im.core.common.listener.OnReceiveListener;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.phone.IMPhone;
import com.brirevan.log.ILogger;
import com.brirevan.log.LogConfig;
import com.brirevan.log.LogUtil;
import com.brirevan.log.crash.CrashHandler;
import com.brirevan.log.crash.CrashListener;
import com.brirevan.snmonitor.SNMRegister;
import com.brirevan.snmonitor.collector.MonitorManager;
import com.brirevan.snmonitor.collector.config.DynamicConfigImpl;
import com.brirevan.snmonitor.collector.log.LogCollectorConfig;
import com.brirevan.snmonitor.collector.log.LogCollectorMonitor;
import com.brirevan.snmonitor.collector.monitor.thread.ThreadPoolMonitor;
import com.brirevan.snmonitor.collector.monitor.thread.config.BaseThreadPoolConfig;
import com.brirevan.snmonitor.collector.monitor.thread.config.ThreadPoolConfig;
import com.brirevan.snmonitor.collector.monitor.thread.monitorimpl.IOMonitorManager;
import com.brirevan.snmonitor.collector.monitor.thread.monitorimpl.customScheduler.LimitCoreThreadPool;
import com.brirevan.snmonitor.collector.monitor.trace.ChoreographerMonitor;
import com.brirevan.snmonitor.collector.monitor.trace.TraceConfig;
import com.brirevan.snmonitor.collector.utils.ProcessUtil;
import com.brirevan.widget.phone.popup.PopupActivityManager;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class XtcApplication extends Application {
    private static final String TAG = "XtcApplication";

    /**
     * Holds the application at first; onConfigurationChanged and updateApplicationContextAndReInit
     * replace it with the language-wrapped context returned by
     * SystemLanguageUtil.attachBaseContext. getContext and ToastUtil.init read it.
     */
    public static Context mContext;
    /**
     * Last mcc/mnc/locale key seen by isConfigurationChanged; it is static, so every instance in
     * the process shares it.
     */
    private static String lastConfigKey = "";
    /**
     * Set by initImDataSource and cleared by unregisterDaoListener, so a second initImDataSource
     * with no unregister in between returns early and does not register the DAO listener twice.
     */
    private boolean isImDataSourceInited;
    /**
     * Created on the first initImDataSource and kept after unregistering, so DaoObserver receives
     * the same instance on every later register.
     */
    private DaoListener daoListener;
    /**
     * Number of activities between onActivityStarted and onActivityStopped; zero or less means the
     * app is in the background.
     */
    private int activityCount = 0;
    /**
     * Last value pushed to PopupActivityManager; setHomepageUsable compares against it so that
     * only changes are forwarded.
     */
    private boolean homepageUsable = true;
    /**
     * Stays null until the first setOnBackgroundStatusChangeListener; updateBackgroundStatus and
     * the remove method check for that.
     */
    private List<OnBackgroundStatusChangeListener> backgroundListeners;
    /**
     * app是否处于后台
     */
    public static boolean isBackground = true;

    /**
     * Reapplies the apk type, the notification and the language configuration on every
     * configuration change. init() reruns only when the mcc, mnc or locale differ from the last
     * values seen, so a rotation, for example, leaves the key unchanged and skips init.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.d(TAG,"onConfigurationChanged："+newConfig);
        logConfiguration(newConfig);
        AppFunSupportUtil.setApkType("xtc");
        startForegroundNotification();
        SystemLanguageUtil.setConfiguration(getApplicationContext());
        // Wraps the current mContext again, so later lookups through getContext use the language
        // from the new configuration.
        mContext = SystemLanguageUtil.attachBaseContext(mContext);
        if (isConfigurationChanged(newConfig)) {
            init();
        }
        // The overridden getResources forces fontScale back to 1.0, so this call undoes a system
        // font-size change for this application's resources; its return value is not needed.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 是否改变了语言
     */
    private boolean isConfigurationChanged(Configuration configuration) {
        // Builds a key from the three fields that set language and region. For example, mcc 100,
        // mnc 2 and locale en_US give "mcc:100,mnc:2,locale:en_US". An equal key means none of
        // them changed; a new key is stored before returning true, so the next identical call
        // returns false.
        String key = "mcc:" + configuration.mcc + ",mnc:" + configuration.mnc + ",locale:" + configuration.locale;
        if (key.equals(lastConfigKey)) {
            return false;
        }
        lastConfigKey = key;
        return true;
    }

    /**
     * 开启前台运行通知栏
     */
    private void startForegroundNotification() {
        // Explicit intent with a fixed action, aimed by name at a receiver class in this package.
        // ForegroundUtil.init receives it together with the icon, content, title and channel name,
        // all read from resources at call time.
        Intent intent = new Intent();
        intent.setAction("com.brirevan.teacher.RUNNING_NOTIFICATION_ACTION");
        intent.setComponent(new ComponentName(this, "com.drabeza.watch.teacher.component.receiver.NotificationReceiver"));
        ForegroundUtil.init(AppFunSupportUtil.getSmallIcon(),
                getString(R.string.xtc_running_content),
                getString(R.string.xtc_running_title, AppFunSupportUtil.getAppName(this)),
                getString(R.string.xtc_running_channel_name),
                intent);
    }

    /**
     * Logs the configuration on one line as label/value pairs. The list starts with 24 entries and
     * grows past its initial capacity of 20 when the SDK-gated pairs are added.
     */
    private void logConfiguration(final Configuration newConfig) {
        List<String> logOptions = new ArrayList<>(20);
        logOptions.add("mcc:");
        logOptions.add(String.valueOf(newConfig.mcc));
        logOptions.add("mnc:");
        logOptions.add(String.valueOf(newConfig.mnc));
        logOptions.add("locale:");
        logOptions.add(String.valueOf(newConfig.locale));
        logOptions.add("touchscreen:");
        logOptions.add(String.valueOf(newConfig.touchscreen));
        logOptions.add("keyboard:");
        logOptions.add(String.valueOf(newConfig.keyboard));
        logOptions.add("keyboardHidden:");
        logOptions.add(String.valueOf(newConfig.keyboardHidden));
        logOptions.add("navigation:");
        logOptions.add(String.valueOf(newConfig.navigation));
        logOptions.add("screenLayout:");
        logOptions.add(String.valueOf(newConfig.screenLayout));
        logOptions.add("fontScale:");
        logOptions.add(String.valueOf(newConfig.fontScale));
        logOptions.add("uiMode:");
        logOptions.add(String.valueOf(newConfig.uiMode));
        logOptions.add("orientation:");
        logOptions.add(String.valueOf(newConfig.orientation));
        logOptions.add("smallestScreenWidthDp:");
        logOptions.add(String.valueOf(newConfig.smallestScreenWidthDp));

        // getLayoutDirection exists only from API 17 and colorMode only from API 26, so each pair
        // is added only on platforms that have it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            logOptions.add("getLayoutDirection:");
            logOptions.add(String.valueOf(newConfig.getLayoutDirection()));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            logOptions.add("colorMode:");
            logOptions.add(String.valueOf(newConfig.colorMode));
        }
        LogUtil.i(TAG, "onConfigurationChanged logConfigs: " + logOptions);
    }

    /**
     * Forces fontScale to 1.0 on the shared Resources, so text ignores the system font-size
     * setting. The Configuration returned by getConfiguration is edited in place and then applied
     * with updateConfiguration.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res != null && res.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = res.getConfiguration();
            configuration.fontScale = 1.0f;
            // A failed update is only logged; the Resources are returned either way, possibly
            // still with the old scale.
            try {
                res.updateConfiguration(configuration, res.getDisplayMetrics());
            } catch (Exception e) {
                LogUtil.e(TAG, "res.updateConfiguration fail", e);
            }
        }
        return res;
    }

    /**
     * Passes every trim level to FrescoUtil first. It then requests a garbage collection for each
     * listed level except TRIM_MEMORY_RUNNING_MODERATE; unlisted levels fall to default and do
     * nothing more.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtil.d(TAG, "onTrimMemory:" + level);
        FrescoUtil.onTrimMemory(level);
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                //gc
                System.gc();
                break;

            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
                //gc
                System.gc();
                break;
            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
                //gc
                System.gc();
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                //gc
                System.gc();
                break;
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                //gc
                System.gc();
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
            default:
                break;
        }
    }

    @Override
    public void onCreate() {
        // Sets the storage root, timing marks, apk type and foreground notification first. It then
        // stores this as mContext and registers the lifecycle callbacks, so activity counting
        // starts before any activity is created.
        super.onCreate();
        //设置外围依赖组件的数据存储的根目录
        FileConfig.build(this)
                .setSaveFileRootDir("/xtcTeacherData/");
        Computor.applicationStart();
        AppStartBehavior.setAppStart();
        AppFunSupportUtil.setApkType("xtc");
        startForegroundNotification();
        mContext = this;
        //注册activity生命周期监听器
        registerActivityLifecycleCallbacks2();
        // Receives the apk type set just above; initLogConfig and initSnMonitorLog later read
        // their folders from PhoneFolderManager.
        PhoneFolderManager.init(this, AppFunSupportUtil.getApkType());
        String app_name = AppUtil.getCurProcessName(this);
        LogUtil.i(TAG, "application onCreate on process:" + app_name);

        // Evaluated before ProcessController.init and the monitors. A false result means the
        // process did not start with MainActivity as the base of the top task, and the full init()
        // then runs here.
        boolean isStackTop = isMainActivityOnTop();
        ProcessController.init(this, app_name);
        initIoMonitor();
        initSnMonitor();
        // On a normal launch the main process runs neither init() nor initCommonProcess here, only
        // third-party push; other processes also get the common setup. In the main process, the
        // rest of the setup happens only when something calls the public init().
        if (!isStackTop) {
            //非正常启动
            LogUtil.i(TAG, "start application，!isStackTop 非正常启动");
            init();
        } else {
            LogUtil.i(TAG, "start application 正常启动");
            if (app_name != null && !app_name.equals(getPackageName())){
                //非主进程只初始化公共部分
                initCommonProcess();
            }
            // Push start-up failures are caught and logged, so they cannot abort onCreate.
            try{
                IMPhone.startThirdPush(this,AppFunSupportUtil.isSupportGooglePush());
            } catch (Exception e) {
                LogUtil.e(TAG, "启动第三方推送失败" ,e);
            }
        }
        Computor.compute("XtcApplication.onCreate");
    }


    /**
     * Gives IOMonitorManager the two package prefixes as its target name list. It also makes the
     * manager replace the IO scheduler with a LimitCoreThreadPool built from these arguments. This
     * runs on every start, while initSnMonitor also depends on the monitor switch.
     */
    private void initIoMonitor() {
        List<String> handlerPackageList = new ArrayList<>(2);
        handlerPackageList.add("com.brirevan");
        handlerPackageList.add("com.drabeza");
        IOMonitorManager.getInstance().setTargetNameList(handlerPackageList);
        IOMonitorManager.getInstance()
                .setReplaceIOScheduler(true)
                .setIOThreadPool(LimitCoreThreadPool.getInstance()
                        .build(2, 35, 15L, 1000, false));
    }

    /**
     * Does nothing unless isMonitorEnabled allows it. Otherwise it registers a Choreographer trace
     * monitor and a thread-pool monitor, starts only the monitor tagged threadpool, and marks an
     * "app init" point with startPiling.
     */
    private void initSnMonitor() {
        if (!isMonitorEnabled()) {
            return;
        }
        LogUtil.i(TAG, "initSNMonitor start...");
        DynamicConfigImpl dynamicConfig = new DynamicConfigImpl("");

        SNMRegister.Builder moduleBuilder = new SNMRegister.Builder(this);
        ThreadPoolMonitor threadPoolMonitor = new ThreadPoolMonitor(
                new ThreadPoolConfig.Builder()
                        .baseConfig(new BaseThreadPoolConfig() {
                            @Override
                            public void init() {
                                // Configures reporting on the IOMonitorManager singleton,
                                // including this process's package name. This is the same instance
                                // whose scheduler initIoMonitor replaced.
                                IOMonitorManager
                                        .getInstance()
                                        .setCostTimeLimit(100L)
                                        .setThreadActiveCountLimit(20L)
                                        .setLogThreadPoolInfo(true)
                                        .setLogOtherThreadInfo(true)
                                        .setPackageName(XtcApplication.this.getPackageName())
                                        .setMonitorIntervalTime(10L)
                                        .setLogMoreInfo(true)
                                        .setMonitorEnable(true)
                                        .setLogRepeatChangeThread(false)
                                        .setLogAllTaskRunningInfo(true)
                                        .setFilterStack(true);

                            }
                        })
                        .build());

        TraceConfig traceConfig = new TraceConfig.Builder().dynamicConfig(dynamicConfig).build();
        moduleBuilder.addMonitor(new ChoreographerMonitor(traceConfig))
                .addMonitor(threadPoolMonitor)
                .build();
        // Only the monitor tagged threadpool starts here; updateBackgroundStatus calls
        // startAllMonitors on the next switch to the foreground if the switch is still on.
        MonitorManager.getInstance().startMonitorByTag("threadpool");
        LogUtil.i(TAG, "initSNMonitor finish");
        IOMonitorManager.getInstance().startPiling("app init");
    }

    /**
     * Adds the log collector monitor only in the UI process and only while the monitor switch is
     * on. It is called from init(), after initCommonProcess has configured the file paths.
     */
    private void initSnMonitorLog() {
        if (!isMonitorEnabled()) {
            return;
        }

        LogUtil.i(TAG, "initSNMonitorLog start...");
        if (!ProcessUtil.isUIProcess(this, Process.myPid())) {
            LogUtil.i(TAG, "not main thread, do not start log monitor...");
            return;
        }

        String watchLogDir = PhoneFolderManager.getWatchLogDir();
        // Appends "monitor" and a separator directly, so the watch log dir is expected to end with
        // a separator.
        String monitorLogDir = watchLogDir + "monitor" + File.separator;
        // The cache time is 1000*60*60*24*10 = 864,000,000 ms, which is ten days; debug log output
        // is off and logs are zipped.
        LogCollectorConfig config = new LogCollectorConfig.Builder()
                .setLogFileRootDir(monitorLogDir)
                .setDebugLogOpen(false)
                .setPackageName(getPackageName())
                .setLogFileCacheTime(1000 * 60 * 60 * 24 * 10L)
                .setEnable(true)
                .setZipLog(true)
                .build();
        LogCollectorMonitor logCollectorMonitor = LogCollectorMonitor.getInstance();
        logCollectorMonitor.setConfig(config);
        // The monitor is only added to MonitorManager here, not started.
        MonitorManager.getInstance().addMonitor(logCollectorMonitor);
    }

    /**
     * 监控总开关是否开的，需要本地做dead line的处理
     */
    private boolean isMonitorEnabled() {
        // Returns true only while the switch is on and the stored deadline lies in the future. The
        // first check after the switch is turned on stores a deadline one hour ahead: with now =
        // 1,000,000 ms and no deadline, it saves 4,600,000 and returns true. Once now reaches the
        // deadline, the switch is turned off and false is returned.
        boolean isMonitorEnabled = ShareToolManger.getDefaultInstance(this).getBoolean("Monitor_Switch", false);
        long deadLineTimeInMs = ShareToolManger.getDefaultInstance(this).getLong("Monitor_Dead_Line", 0L);
        long nowTimeInMs = System.currentTimeMillis();
        if (!isMonitorEnabled) {
            LogUtil.i(TAG, "monitorEnable is off...");
            return false;
        } else if (0 == deadLineTimeInMs) {
            // 有效期为一小时
            deadLineTimeInMs = nowTimeInMs + 1000 * 60 * 60;
            ShareToolManger.getDefaultInstance(this).saveLong("Monitor_Dead_Line", deadLineTimeInMs);
        } else if (deadLineTimeInMs <= nowTimeInMs) {
            // 监控已超过有效期，自动关闭
            LogUtil.i(TAG, "监控已超过有效期，关闭开关...");
            ShareToolManger.getDefaultInstance(this).saveBoolean("Monitor_Switch", false);
        }

        LogUtil.i(TAG, "nowTimeInMs = " + nowTimeInMs + ", deadLineTimeInMs = " + deadLineTimeInMs);
        // True right after a deadline has just been saved; false for an expired deadline, even
        // though the switch was on when read.
        return deadLineTimeInMs > nowTimeInMs;
    }

    /**
     * 更新ApplicationContext 并重新初始
     */
    public void updateApplicationContextAndReInit() {
        // 创建新的context，使多语言生效
        mContext = SystemLanguageUtil.attachBaseContext(mContext);
        // Reruns the full init() with the new context in place, so ToastUtil and the later setup
        // pick up the new language.
        init();
    }

    public void init() {
        // Full setup, timed with Computor. It runs from onCreate on an unusual start, from
        // onConfigurationChanged on a language or region change, and from
        // updateApplicationContextAndReInit, so each step here can run more than once per process.
        Computor.compute("XtcApplication.init", false);
        Computor.invokeStartTime("init");
        initCommonProcess();
        initSnMonitorLog();
        CommonBiz.initThirdService();
        try{
            IMPhone.startThirdPush(this, AppFunSupportUtil.isSupportGooglePush());
        } catch (Exception e) {
            LogUtil.e(TAG, "启动第三方推送失败" ,e);
        }
        Computor.invokeEndTime("init");
        Computor.compute("XtcApplication.init", true);
    }

    private void initCommonProcess() {
        // Sets file paths, toasts and the crash listener on the calling thread. It then moves log
        // configuration and behavior/analytics setup to an RxJava io thread, so those may finish
        // after this method returns.
        Computor.compute("XtcApplication.initCommonProcess", false);
        initFileConfig();
        LogUtil.d(TAG, "initCommonProcess");
        ToastUtil.init(mContext);
        //设置全局异常捕获器
        CrashHandler.setCrashListener(new CrashListener() {
            @Override
            public void onUncaughtException(Thread thread, Throwable tr) {
                BehaviorCollector.getInstance().onCrash(tr);
                // A TimeoutException on the finalizer watchdog thread is only logged. Any other
                // uncaught exception flushes the log before ProcessController.finishAll, so the
                // crash entry is written out first.
                if (thread.getName().equals("FinalizerWatchdogDaemon") && tr instanceof TimeoutException) {
                    LogUtil.e(TAG, "GC Timeout",tr);
                } else {
                    LogUtil.e(TAG, "App Crash, finish All",tr);
                    LogUtil.flush();
                    ProcessController.finishAll();
                }
            }
        });
        Computor.compute("XtcApplication.initCommonProcess" + 1);

        // The mapped value is unused; just("") only gives map one item, so the two init calls run
        // on the io scheduler.
        Observable.just("").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                initLogConfig();
                initBehaviorAndUmeng();
                return null;
            }
        }).subscribeOn(Schedulers.io()).subscribe();
        Computor.compute("XtcApplication.initCommonProcess", true);
    }

    private boolean isMainActivityOnTop() {
        // Looks only at the newest running task and returns true when its base activity, the first
        // activity in that task, is MainActivity; a missing ActivityManager or an empty task list
        // gives false.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
            if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                ComponentName cn = runningTaskInfos.get(0).baseActivity;
                if (MainActivity.class.getName().equals(cn.getClassName())) {
                    return true;
                }
            }
        }

        return false;
    }

    private void initFileConfig() {
        // Sets the same root dir as onCreate again and points the voice and head-image paths at
        // internal files. It then creates the .nomedia markers under the root that this
        // configuration decides.
        PhoneFolderManager.enableImageFileSuffixEncode(true);
        //设置外围依赖组件的数据存储趋动
        FileConfig.build(this)
                .setSaveFileRootDir("/xtcTeacherData/")
                .setSavePath(false)
                .setWeiChatVoiceSavePath(DirProvider.INTERNAL_FILES_PATH)
                .setHeadImageSavePath(DirProvider.INTERNAL_FILES_PATH)
                .setContactHeadImageSavePath(DirProvider.INTERNAL_FILES_PATH)
                .setTalentAccountHeadImageSavePath(DirProvider.INTERNAL_FILES_PATH)
                .setWatchLogSavePath(true);
        createNoMediaFiles();
    }

    /**
     * <pre>
     * 创建 .nomedia,用于过滤图库
     * <p>
     * sdcard/external file and cache path must accept.
     */
    private void createNoMediaFiles() {
        //内部存储地址
        FileUtils.createOrExistsFile(PhoneFolderManager.getRootDir() + "/.nomedia");
        //外部私有缓存地址, sdcard/external file and cache path must accept
        File file = this.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, and the external
        // marker is then skipped.
        if (file != null) {
            String path = file.getAbsolutePath();
            if (!TextUtils.isEmpty(path)) {
                FileUtils.createOrExistsFile(path + "/.nomedia");
            }
        }
    }

    private void initLogConfig () {
        // Runs on an io thread from initCommonProcess. Logs at Debug level and above are saved to
        // the watch log dir and not printed to the console; the network config is read from
        // log.properties under the root dir.
        String logDir = PhoneFolderManager.getWatchLogDir();
        String fileRoot = PhoneFolderManager.getRootDir();
        LogConfig.builder()
                .appName(AppFunSupportUtil.getLogFileName())
                .saveLog(true)
                .isPrintConsole(false)
                .setSaveLevel(ILogger.Level.Debug)
                .logPath(logDir)
                .consoleLogMaxLength(4096)
                .netConfigPath(fileRoot + "log.properties")
                .build(this);
        LogUtil.i(TAG, "初始化进程日志：" + logDir + "\n fileRoot：" + fileRoot);
    }

    @Override
    protected void attachBaseContext(Context base) {
        LogUtil.i(TAG, "application attachBaseContext");
        AppFunSupportUtil.setApkType("xtc");
        // super.attachBaseContext must come before startForegroundNotification and
        // setConfiguration. Both need the attached base context to read resources; the
        // application context is not set while attaching, so the application itself is passed.
        super.attachBaseContext(SystemLanguageUtil.attachBaseContext(base));
        startForegroundNotification();
        SystemLanguageUtil.setConfiguration(this);
        // MultiDex.install loads the secondary dex files; classes that live only in them are
        // available after this call.
        MultiDex.install(this);
    }

    public void unregisterDaoListener() {
        // Undoes initImDataSource. It clears the guard flag, so the next initImDataSource runs
        // again, and unregisters the kept listener; it does nothing if no data source was set up.
        if (!isImDataSourceInited) {
            return;
        }
        isImDataSourceInited = false;
        if (daoListener != null) {
            DaoObserver.unRegist(daoListener);
        }
    }


    public void initImDataSource() {
        // Requires DatabaseInitializer to report the database as ready, and runs at most once
        // until unregisterDaoListener. It registers the data source on an io thread and registers
        // a DAO listener that re-registers it when a MobileAccount changes. It then loads the
        // account and, if logged in, sends a sync trigger whose result is only logged.
        if (!DatabaseInitializer.isInitialized()) {
            LogUtil.w(TAG, "the database encryption haven't complete");
            return;
        }
        if (isImDataSourceInited) {
            LogUtil.w(TAG, "isInitIMDataSource");
            return;
        }
        LogUtil.d(TAG, "activity_init im data source...");
        isImDataSourceInited = true;
        registerImDataSourceListener();
        if (daoListener == null) {
            daoListener = new DaoListener() {
                @Override
                public void onDataChanged(int i, Object obj) {
                    // Ignores change type 4 and any change whose object is not a MobileAccount;
                    // other account changes rerun registerImDataSourceListener.
                    if (i == 4) {
                        return;
                    }
                    if (!(obj instanceof MobileAccount)) {
                        return;
                    }
                    registerImDataSourceListener();
                }
            };
        }
        DaoObserver.regist(daoListener);
        AccountInfoApi.getMobileAccountAsync(this).subscribe(new BaseSubscriber<Object>() {
            @Override
            public void onNext(Object object) {
                // The result is cast to MobileAccount; a null account means no login and stops
                // before any sync trigger.
                syncMobileAccount((MobileAccount) object);
            }

            private void syncMobileAccount(MobileAccount mobileAccount) {
                if (mobileAccount == null) {
                    LogUtil.w(TAG, "mobile account is not logined.");
                    return;
                }
                ImPhoneApi.sendSyncTrigger(new OnReceiveListener() {
                    @Override
                    public void onReceive(PushRequest request, PushResponse response) {
                        if (response.isSuccess()) {
                            LogUtil.i(TAG, "sync trigger success.");
                        } else {
                            LogUtil.e(TAG, "sync trigger fail.");
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.i(TAG, "onError = " + e);
                super.onError(e);
            }
        });
    }

    /**
     * 构造数据源配置实例，dialog id 为空时取0
     */
    private DataSourceConfig buildDataSourceConfig(Long dualDialogId, long singleDialogId, int dataSourceFlags, int limit) {
        // Unboxes the dual dialog id, using 0 for null so that a missing id never throws. For
        // example, null, 1, 2, 20 builds DataSourceConfig(0, 1, 2, 20).
        return new DataSourceConfig(dualDialogId == null ? 0 : dualDialogId, singleDialogId, dataSourceFlags, limit);
    }

    private void registerImDataSourceListener() {
        // Runs addDataSourceConfig on an io thread; exceptions thrown there reach onError and are
        // logged.
        Observable.just(this).map(new Func1<Context, Void>() {
            @Override
            public Void call(Context context) {
                addDataSourceConfig();
                return null;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG,"注册数据源失败",e);
            }

            @Override
            public void onNext(Void aVoid) {
                handleResult(aVoid);
            }

            private void handleResult(Void aVoid) {

            }
        });
    }

    private void addDataSourceConfig() {
        // Reads the mobile account synchronously on the io thread chosen by
        // registerImDataSourceListener. A missing account or missing dialog-id info logs an error
        // and returns. The account's single push dialog id goes in as the first argument of
        // buildDataSourceConfig.
        MobileAccount mobileAccount = AccountInfoApi.getMobileAccount(this);
        if (mobileAccount == null) {
            LogUtil.e(TAG, "don\'t have login.");
            return;
        }
        DataSource dataSource = new DataSource();
        ImAccountInfo mobileImAccountInfo = mobileAccount.getDialogIds();
        if (mobileImAccountInfo == null) {
            LogUtil.e(TAG, "mobileImAccountInfo is null!");
            return;
        }
        dataSource.addDataSourceConfig(buildDataSourceConfig(
                mobileImAccountInfo.getSinglePushDialogId(),
                1L,
                2,
                20
        ));
    }


    public static Context getContext(){
        // Reads the static mContext, which onCreate sets; before that the field is null.
        return mContext.getApplicationContext();
    }


    private void initBehaviorAndUmeng() {
        // Runs on an io thread. It sets up behavior collection and reporting, then the channel
        // data: every "{}" is removed from the channel name, so "store{}" becomes "store", before
        // it serves as the behavior channel id and in the analytics init.
        BehaviorUtil.init(new BehaviorCollector.Builder(this)
                .setHostAppId(getPackageName())
                .setDeviceType("phone")
                .openActivityDurationTrack(true)
                .setDebugMode(false).build());
        BehaviorUtil.setBehaviorMode(2);
        BehaviorUtil.setDebug(false);
        ReportConfig reportConfig = new ReportController.Builder()
                .setReportEnvironment(true)
                .setOnlyWifi(false)
                .build();
        ReportController.getInstance().init(reportConfig);

        String appKey = ChannelConfig.getAppKey(this);
        String pushSecret = ChannelConfig.getPushSecret(this);
        String channelName = ChannelConfig.getChannelName(this).replace("{}", "");
        LogUtil.d(TAG, "channel name:" + channelName + ",appKey :" + appKey);
        //渠道号
        BehaviorUtil.setChannelId(appKey, channelName);
        //推送第三组件
        UMConfigure.init(this, appKey
                , channelName, 1, pushSecret);
    }

    /**
     * 注册一个Activity生命周期监听器
     */
    private void registerActivityLifecycleCallbacks2() {
        // The callbacks keep two pieces of state, activityCount for foreground/background and
        // homepageUsable; the platform invokes them on the main thread.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                String activityName = getActivityName(activity);
                LogUtil.i(TAG, "Activity生命周期 onActivityCreated --" + activityName);
                if (activityName == null) {
                    return;
                }
                // Creating MainActivity marks the homepage unusable until the home activity
                // starts; destroying the home activity does the same.
                if (activityName.equals(MainActivity.class.getSimpleName())) {
                    setHomepageUsable(false);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                String activityName = getActivityName(activity);
                LogUtil.i(TAG, "Activity生命周期 onActivityStarted --" + activityName);
                if (activityName != null) {
                    if (activityName.equals(XtcHomeActivity.class.getSimpleName())) {
                        setHomepageUsable(true);
                    }
                }
                // Counts on start and stop, not on resume and pause. Example: A starts (1,
                // foreground), B starts (2), A stops (1, still foreground), B stops (0,
                // background).
                activityCount ++;
                updateForegroundCount();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.i(TAG, "Activity生命周期 onActivityResumed --" + getActivityName(activity));
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtil.i(TAG, "Activity生命周期 onActivityPaused --" + getActivityName(activity));
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtil.i(TAG, "Activity生命周期 onActivityStopped --" + getActivityName(activity));
                activityCount--;
                updateForegroundCount();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                LogUtil.i(TAG, "Activity生命周期 onActivitySaveInstanceState --" + getActivityName(activity));
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                String activityName = getActivityName(activity);
                LogUtil.i(TAG, "Activity生命周期 onActivityDestroyed --" + activityName);
                if (activityName == null) {
                    return;
                }
                if (activityName.equals(XtcHomeActivity.class.getSimpleName())) {
                    setHomepageUsable(false);
                }
            }
        });
    }

    /**
     * 根据全类名获取本地名称
     */
    private String getActivityName(Activity activity) {
        // getLocalClassName drops the package prefix, and this keeps the text after the last dot:
        // "ui.activity.XtcHomeActivity" gives "XtcHomeActivity". A name with no dot is returned
        // whole, since lastIndexOf gives -1. An empty name gives null, which callers check.
        String packageActivity = activity.getLocalClassName();
        if (TextUtils.isEmpty(packageActivity)) {
            return null;
        }
        return packageActivity.substring(packageActivity.lastIndexOf(".") + 1);
    }

    /**
     * 更新前后台计数器
     */
    private void updateForegroundCount() {
        // Clamps a negative count back to 0, so the next start makes the app foreground again.
        if (activityCount < 0) {
            activityCount = 0;
        }
        updateBackgroundStatus(activityCount <= 0);
    }

    /**
     * 更新是否切换到后台运行
     */
    private void updateBackgroundStatus(boolean isBackground) {
        // PopupActivityManager is told on every call; the work below runs only on an actual
        // change. The static flag starts as true, so the first started activity counts as a switch
        // to the foreground.
        PopupActivityManager.setBackgroundStatus(isBackground);
        if (XtcApplication.isBackground != isBackground) {
            if (isBackground) {
                LogUtil.i(TAG, "APP 进入后台");
                // Going to the background stops all monitors and flushes the logs. Coming to the
                // foreground restarts them only if isMonitorEnabled still allows it, and that
                // check may turn the switch off when the deadline has passed.
                MonitorManager.getInstance().stopAllMonitor();
                AppStartBehavior.isBackground();
                FrescoUtil.onGoInBackground();
                LogUtil.flush();
            } else {
                LogUtil.i(TAG, "APP 进入前台");
                if (isMonitorEnabled()) {
                    LogUtil.i(TAG, "开启所有监控器...");
                    MonitorManager.getInstance().startAllMonitors();
                }
            }

            // 通知监听器
            if (backgroundListeners != null) {
                // Listeners receive the new state after the monitors are switched, and are called
                // in order of registration.
                for (OnBackgroundStatusChangeListener listener : backgroundListeners) {
                    listener.onBackgroundStatusChange(isBackground);
                }
            }
        }
        XtcApplication.isBackground = isBackground;
    }

    /**
     * 设置Homepage是否可用
     */
    private void setHomepageUsable(boolean useable) {
        // Only changes are forwarded, so repeated starts of the home activity do not call
        // PopupActivityManager again.
        if (homepageUsable == useable) {
            return;
        }
        homepageUsable = useable;
        LogUtil.w(TAG, "Homepage 可用状态 " + homepageUsable);
        PopupActivityManager.setHomepageUseable(homepageUsable);
    }

    /**
     * 设置Application的前后台切换监听器
     */
    public void setOnBackgroundStatusChangeListener(OnBackgroundStatusChangeListener l) {
        // Duplicates are not checked; a listener added twice runs twice per change.
        if (backgroundListeners == null) {
            backgroundListeners = new ArrayList<>();
        }
        backgroundListeners.add(l);
    }

    /**
     * 移除前后台状态监听器
     */
    public void removeOnBackgroundStatusChangeListener(OnBackgroundStatusChangeListener l) {
        if (backgroundListeners == null) {
            return;
        }
        // ArrayList.remove drops only the first matching entry.
        backgroundListeners.remove(l);
    }
}
