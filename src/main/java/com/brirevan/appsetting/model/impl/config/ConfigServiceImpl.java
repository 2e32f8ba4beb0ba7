/*
 * Manages the app's server configuration: the active domain set (app, SSO and IM addresses) and
 * whether logging is on. That choice is stored as a config row with id 1, next to a table of
 * domain records. getCurrentConfig rebuilds the choice from the database with built-in fallbacks,
 * isConfigValid writes it back, and saveAppConfig pushes it into the HTTP layer, the sign-on
 * request factory and the IM client. Domain lists fetched from the server are upserted locally,
 * then matched against the current domain id. Each IM setup path first decides grey or normal
 * environment from the logged-in account, then picks that environment's join and backup addresses.
 */
package com.brirevan.appsetting.model.impl.config;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirevan.appsetting.config.DomainConverter;
import com.brirevan.appsetting.debug.util.BuiltInAppConfig;
import com.brirevan.appsetting.helper.util.WatchHttpSetting;
import com.brirevan.appsetting.helper.common.imalert.ImAlertManager;
import com.brirevan.appsetting.http.appconfig.ConfigServiceProxy;
import com.brirevan.appsetting.model.dao.AppConfigDao;
import com.brirevan.appsetting.model.dao.DomainDao;
import com.brirevan.appsetting.model.entities.net.appconfig.ServerDomain;
import com.brirevan.appsetting.model.imodel.config.AppConfigModel;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.service.BusinessService;
import com.brirevan.common.service.ServiceFactory;
import com.brirevan.common.util.ListUtil;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.AppConfig;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.AppConfigInfo;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.DomainEntity;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.DomainInfo;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.ImDomain;
import com.brirevan.component.api.imphone.ImPhoneApi;
import com.brirevan.component.api.imphone.listener.OnPushStatusListener;
import com.brirevan.component.api.startpage.IStartPageOutService;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.data.phone.database.ormlite.SqlDatabaseManager;
import com.brirevan.http.HttpConfig;
import com.brirevan.http.HttpManager;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ConfigServiceImpl extends BusinessService implements AppConfigModel {
    private static final String TAG = "ConfigServiceImpl";

    private Context context;

    public static final String SYNC_PUSH_LOGIN = "sync_push_login";

    private DomainDao domainDao;

    private AppConfigDao appConfigDao;

    private ConfigServiceProxy appConfigHttp;

    /**
     * Registered with the IM client each time initImClient gets past its grey-environment check.
     * On login it runs the IM alert check and records a behavior event under SYNC_PUSH_LOGIN
     * carrying the register id.
     */
    private OnPushStatusListener syncPushListener = new OnPushStatusListener() {
        @Override
        public void onConnectStatus(int status) {
            LogUtil.i("sync push connect status:" + status);
        }

        @Override
        public void onLogin(long registerId) {
            ImAlertManager.checkAlert(context);
            LogUtil.i("sync push login registerId:" + registerId);

            HashMap<String, String> map = new HashMap<>();
            map.put("registerId", String.valueOf(registerId));
            BehaviorUtil.customEvent(context, SYNC_PUSH_LOGIN, map);
        }
    };

    /**
     * Instances come from ServiceFactory because the constructor is private; the cast relies on
     * the factory returning this class for ConfigServiceImpl.class.
     */
    public static ConfigServiceImpl getInstance(Context context) {
        return (ConfigServiceImpl) ServiceFactory.getBusinessService(context, ConfigServiceImpl.class);
    }

    private ConfigServiceImpl(Context context) {
        super(context);

        // Keeps the application context, so this long-lived service and the DAOs and proxy built
        // from it do not hold on to an Activity.
        this.context = context.getApplicationContext();

        domainDao = new DomainDao(this.context);
        appConfigDao = new AppConfigDao(this.context);
        appConfigHttp = new ConfigServiceProxy(this.context);
    }

    /**
     * Reads the config row with id 1. With no row, logging defaults to on and the domain is record
     * "1", or the built-in domain if that record is missing. With a row, its domain id picks the
     * record (built-in if not found), and a log switch of 1 means on while any other value means
     * off.
     */
    @Override
    public AppConfigInfo getCurrentConfig() {
        final int APP_CONFIG_ID = 1;
        AppConfig appConfig = appConfigDao.queryForFirst("id", APP_CONFIG_ID);
        AppConfigInfo configInfo = new AppConfigInfo();

        LogUtil.d(TAG, "getCurrentConfig appConfig:" + appConfig);
        if (appConfig == null) {
            DomainEntity domain = domainDao.findByDomainId("1");
            configInfo = new AppConfigInfo();
            configInfo.setLogOpen(true);
            if (domain == null) {
                DomainInfo defaultDomain = BuiltInAppConfig.createDomainInfo();
                configInfo.setDomainInfo(defaultDomain);
            } else {
                configInfo.setDomainInfo(DomainConverter.toDomainInfo(domain));
            }
        } else {
            DomainEntity domain = domainDao.findByDomainId(appConfig.getDomainId());
            DomainInfo domainInfo = domain == null ? BuiltInAppConfig.createDomainInfo() : DomainConverter.toDomainInfo(domain);
            configInfo.setDomainInfo(domainInfo);

            boolean isLogOpen = appConfig.getLogSwitch() == 1;
            configInfo.setLogOpen(isLogOpen);
        }

        LogUtil.d(TAG, "getCurrentConfig configInfo:" + configInfo);
        return configInfo;
    }

    /**
     * Persists info even though the name suggests a check. It writes the domain id and the log
     * switch (1 or 0) into the id-1 row, inserting the row when absent and updating it otherwise,
     * and returns the DAO's success flag. A null info returns false without touching the database;
     * info.getDomainInfo() must be non-null.
     */
    @Override
    public boolean isConfigValid(AppConfigInfo info) {
        if (info == null) {
            return false;
        }

        final int APP_CONFIG_ID = 1;
        AppConfig appConfig = appConfigDao.queryForFirst("id", APP_CONFIG_ID);
        if (appConfig == null) {
            appConfig = new AppConfig();
            appConfig.setDomainId(info.getDomainInfo().getDomainId());
            appConfig.setLogSwitch(info.isLogOpen() ? 1 : 0);
            return appConfigDao.insert(appConfig);
        } else {
            appConfig.setDomainId(info.getDomainInfo().getDomainId());
            appConfig.setLogSwitch(info.isLogOpen() ? 1 : 0);
            return appConfigDao.updateBy(appConfig, "id", appConfig.getId());
        }
    }

    /**
     * Converts every stored domain record; a null query result gives an empty list, never null.
     */
    @Override
    public List<DomainInfo> getDomainList() {
        List<DomainEntity> entities = domainDao.queryAll();
        List<DomainInfo> domainInfos = new ArrayList<>();
        if (entities != null) {
            for (DomainEntity entity : entities) {
                domainInfos.add(DomainConverter.toDomainInfo(entity));
            }
        }
        return domainInfos;
    }

    /**
     * Emits null for an empty or null server list, which fetchDomains then skips. Each server
     * domain is upserted. On success the record is re-read by name, so the emitted info reflects
     * what the database holds; on failure the unsaved entity is converted instead. Entries that
     * convert to null are dropped.
     */
    @Override
    public Observable<List<DomainInfo>> fetchDomainList() {
        return appConfigHttp.getDomainList().map(new Func1<List<ServerDomain>, List<DomainInfo>>() {
            @Override
            public List<DomainInfo> call(List<ServerDomain> domains) {
                if (ListUtil.isEmpty(domains)) {
                    return null;
                }

                List<DomainInfo> infos = new ArrayList<>();
                for (ServerDomain domain: domains) {
                    DomainEntity entity = DomainConverter.toDomainEntity(domain);
                    if (domainDao.upsert(entity)) {
                        entity = domainDao.findByName(domain.getName());
                    } else {
                        LogUtil.w("insert or update database error!");
                    }
                    DomainInfo info = DomainConverter.toDomainInfo(entity);
                    if (info != null) {
                        infos.add(info);
                    } else {
                        LogUtil.w("bean convert error!");
                    }
                }

                return infos;
            }
        });
    }

    /**
     * Re-applies the stored config to every client, then refreshes the domain list in the
     * background, which may later replace the stored domain.
     */
    @Override
    public void clearDomainCache() {
        AppConfigInfo info = getCurrentConfig();
        saveAppConfig(info);

        fetchDomains();
    }

    /**
     * Re-applies only the app domain and SSO server of the stored config; the IM client is left as
     * it is.
     */
    @Override
    public void clearAppConfig() {
        AppConfigInfo currentConfigInfo = getCurrentConfig();
        DomainInfo domainInfo = currentConfigInfo.getDomainInfo();
        WatchHttpSetting.applyDomains(context, domainInfo.getAppDomain());
        com.evmerel.secureunisignon.common.request.RequestParamsFactory.setServerIp(domainInfo.getSsoDomain().getSsoDomain());
    }

    /**
     * Observable.just emits on subscription and observeOn moves the map onto the io scheduler, so
     * the database and cache work below runs off the caller's thread. The stream always emits
     * true; the result of the persisting call is ignored.
     */
    @Override
    public Observable<Boolean> checkConfigChanged(AppConfigInfo configInfo) {
        return Observable.just(configInfo)
                .observeOn(Schedulers.io())
                .map(new Func1<AppConfigInfo, Boolean>() {
                    @Override
                    public Boolean call(AppConfigInfo appConfigInfo) {
                        LogUtil.d(TAG, "change app config : " + appConfigInfo);

                        // Stored first, so any later getCurrentConfig call returns the new domain.
                        isConfigValid(appConfigInfo);

                        updateImEnvironment(appConfigInfo);
                        saveAppConfig(appConfigInfo);

                        // Cached data from the previous server is cleared from the database and
                        // the HTTP layer before the start page is asked to reload.
                        SqlDatabaseManager.getInstance().clearDataWithoutDomain();
                        HttpManager.getInstance(context).clearCache();

                        notifyServerDomainSwitch();
                        return true;
                    }
                });
    }

    /**
     * Asks the start-page component to reload its parameters from the network; a missing component
     * is only logged.
     */
    private void notifyServerDomainSwitch() {
        try {
            Router.getService(IStartPageOutService.class).getStartPageParamsFromNet();
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "IStartPageOutService switchServerDomain fail", e);
        }
    }

    /**
     * Points the running IM client at the chosen environment's join address, which must be
     * "host:port". For example, "h1:9000" gives host "h1" and port 9000; a non-numeric port makes
     * parseInt throw.
     */
    private void updateImEnvironment(AppConfigInfo info) {
        DomainInfo domainInfo = info.getDomainInfo();
        LogUtil.d("domainInfo.getImDomain == " + domainInfo.getImDomain());
        ImDomain imDomain = domainInfo.getImDomain();

        boolean isGreyEnv = isGrayEnv();
        LogUtil.i(TAG, "isGreEnv=" + isGreyEnv);

        String imAddress = getImJoinAddress(imDomain, isGreyEnv);
        String[] splitAddress = parseImAddress(imAddress, isGreyEnv);
        String host = splitAddress[0];
        int port = Integer.parseInt(splitAddress[1]);
        ImPhoneApi.switchServerEnvironment(host, port);
    }

    /**
     * Subscribes right away, so the request starts as soon as this runs. A null list ends
     * processing, and HTTP failures are only logged.
     */
    private void fetchDomains() {
        fetchDomainList().subscribe(new HttpSubscriber<List<DomainInfo>>() {
            @Override
            public void onNext(List<DomainInfo> domainInfos) {
                if (domainInfos == null) {
                    return;
                }

                // The matched domain replaces the stored one while keeping the current log switch,
                // and its backup IM servers go to the IM client. If neither the current id nor "1"
                // is listed, nothing changes.
                DomainInfo domainInfo = findMatchedDomain(domainInfos);
                if (domainInfo != null) {
                    AppConfigInfo configInfo = getCurrentConfig();
                    configInfo.setDomainInfo(domainInfo);
                    isConfigValid(configInfo);

                    addBackupImServers(domainInfo);
                }
            }

            @Override
            public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                LogUtil.w("get access domain failure:" + codeWapper);
            }
        });
    }

    /**
     * Returns the entry with domain id "1", the same id getCurrentConfig falls back to when no
     * config row exists, or null when absent. Every entry's domain id must be non-null.
     */
    @Nullable
    private DomainInfo findDefaultDomain(List<DomainInfo> domainInfos) {
        for (DomainInfo info: domainInfos) {
            if (info.getDomainId().equals("1")) {
                return info;
            }
        }

        return null;
    }

    /**
     * Prefers the entry whose id equals the current config's domain id. With current id "3", a
     * list with ids "1","3" gives "3", while a list with "1","2" falls back to "1".
     */
    private DomainInfo findMatchedDomain(List<DomainInfo> domainInfos) {
        AppConfigInfo configInfo = getCurrentConfig();
        DomainInfo currentDomain = configInfo.getDomainInfo();

        DomainInfo matchedDomain = null;
        for (DomainInfo info: domainInfos) {
            if (info.getDomainId().equals(currentDomain.getDomainId())) {
                matchedDomain = info;
                break;
            }
        }

        // fall back to the default domain when the current one is no longer listed
        if (matchedDomain == null) {
            matchedDomain = findDefaultDomain(domainInfos);
        }

        return matchedDomain;
    }

    /**
     * Hands the IM client the backup addresses first and the join address last, passing true with
     * them.
     */
    private void addBackupImServers(DomainInfo domainInfo) {
        ImDomain im = domainInfo.getImDomain();
        boolean isGrayEnv = isGrayEnv();
        LogUtil.i(TAG, "isGreEnv=" + isGrayEnv);
        String imAddr = getImJoinAddress(im, isGrayEnv);
        String[] backupDomains = getImBackupDomains(im, isGrayEnv);
        String[] servers = mergeAddresses(backupDomains, imAddr);
        LogUtil.d("设置的IM域名为:" + JsonUtil.toJSON(servers));
        ImPhoneApi.addBackupServerInfo(servers, true);
    }

    /**
     * Applies a config without storing it: analytics debug, a full IM client re-init, app HTTP
     * domains and the SSO server. To keep the choice, callers must also call isConfigValid, as
     * checkConfigChanged does.
     */
    @Override
    public void saveAppConfig(@NonNull AppConfigInfo configInfo) {
        DomainInfo domainInfo = configInfo.getDomainInfo();
        LogUtil.d("domainInfo.getAppDomain == " + domainInfo.getAppDomain());
        configureBehaviorDebug(configInfo.isLogOpen());
        initImClient(domainInfo.getImDomain(), true);
        WatchHttpSetting.applyDomains(context, domainInfo.getAppDomain());
        com.evmerel.secureunisignon.common.request.RequestParamsFactory.setServerIp(domainInfo.getSsoDomain().getSsoDomain());
    }

    /**
     * Always passes false to BehaviorUtil.setDebug, whatever logOpen is.
     */
    private void configureBehaviorDebug(boolean logOpen) {
        BehaviorUtil.setDebug(false);
    }

    /**
     * Re-initializes the IM client from the stored config with the full server list (imClean
     * true).
     */
    @Override
    public void clearUpdateState() {
        AppConfigInfo info = getCurrentConfig();
        initImClient(info.getDomainInfo().getImDomain(), true);
    }

    /**
     * Same as clearUpdateState but with imClean false, so the IM client is only enabled on host
     * and port, with no new server list.
     */
    @Override
    public void clearCache2() {
        AppConfigInfo info = getCurrentConfig();
        initImClient(info.getDomainInfo().getImDomain(), false);
    }

    /**
     * Returns early for a null domain. In the grey environment, if the client is already connected
     * to the join address or any grey backup, it returns before registering the listener or
     * touching the client. Otherwise imClean chooses between init with the merged list and enable
     * on the join address alone.
     */
    private void initImClient(ImDomain imDomain, boolean imClean) {
        if (imDomain == null) {
            LogUtil.d("imDomain is null");
            return;
        }
        LogUtil.d(TAG, "IM初始化的域名为:" + imDomain.toString());

        boolean isGrayEnv = isGrayEnv();
        LogUtil.i(TAG, "isGreEnv=" + isGrayEnv);

        String[] backupDomains = getImBackupDomains(imDomain, isGrayEnv);
        String imAddress = getImJoinAddress(imDomain, isGrayEnv);
        String[] split = parseImAddress(imAddress, isGrayEnv);
        String host = split[0];
        int port = Integer.parseInt(split[1]);

        // Same order as mergeAddresses, backups first and join address last; this list is used
        // only for the already-connected check.
        List<String> addresses = new ArrayList<>();
        if (backupDomains != null) {
            addresses.addAll(Arrays.asList(backupDomains));
        }
        addresses.add(imAddress);
        boolean currentImAddress = isCurrentImAddress(addresses);
        // already connected to one of the grey servers, nothing to do
        if (isGrayEnv && currentImAddress) {
            LogUtil.d(TAG, "IM 已经在灰度!");
            return;
        }

        ImPhoneApi.addOnPushStatusListener(syncPushListener);

        if (imClean) {
            String[] servers = mergeAddresses(backupDomains, imAddress);
            LogUtil.d(TAG, "设置的IM域名为:" + JsonUtil.toJSON(servers));
            ImPhoneApi.init(host, port, servers);
        } else {
            ImPhoneApi.enable(host, port);
        }
    }

    /**
     * Backup lists are stored on the domain as JSON string arrays, with separate ones for grey and
     * normal.
     */
    private String[] getImBackupDomains(ImDomain imDomain, boolean isGrayEnv) {
        String[] backupServices = null;
        if (isGrayEnv) {
            backupServices = parseDomainList(imDomain.getImGreyBackupDomain());
        } else {
            backupServices = parseDomainList(imDomain.getImBackupDomain());
        }
        return backupServices;
    }

    /**
     * split only throws here when imAddress is null, in which case a built-in address for the
     * chosen environment is used instead. An address without ':' comes back as a one-element
     * array.
     */
    private String[] parseImAddress(String imAddress, boolean isGrayEnv) {
        String[] splitAddress;
        try {
            splitAddress = imAddress.split(":");
        } catch (Exception e) {
            LogUtil.e(TAG, "IM服务器配置异常", e);
            imAddress = isGrayEnv ? "gw.beta.im.example:8000" : "gw.im.example:8000";
            splitAddress = imAddress.split(":");
        }

        return splitAddress;
    }

    /**
     * Picks the grey join address only for grey accounts; the value may be null, which
     * parseImAddress handles.
     */
    private String getImJoinAddress(ImDomain im, boolean isGrayEnv) {
        String imAddr;
        if (isGrayEnv) {
            imAddr = im.getImJoinGreyDomain();
        } else {
            imAddr = im.getImJoinDomain();
        }
        LogUtil.i(TAG, "imAddr = " + imAddr);
        return imAddr;
    }

    /**
     * Compares the IM client's actual host and port with each "host:port" entry; a null host or
     * port -1 counts as not connected. Null entries and entries without a port are skipped, and a
     * port that fails to parse ends the scan with false. For example, real "h1:8000" against
     * ["h2:9000","h1:8000"] returns true on the second entry.
     */
    private boolean isCurrentImAddress(List<String> addresses) {
        if (addresses == null) {
            return false;
        }

        String host = ImPhoneApi.getRealHostname();
        int port = ImPhoneApi.getRealPort();
        if (host == null || port == -1) {
            return false;
        }

        try {
            for (String address : addresses) {
                if (address == null) {
                    continue;
                }

                String[] splits = address.split(":");
                if (splits.length <= 1) {
                    continue;
                }

                String servHost = splits[0];
                int servPort = Integer.parseInt(splits[1]);
                if (TextUtils.equals(host, servHost) && port == servPort) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }

        return false;
    }

    /**
     * Backups keep their order and newAddress is appended last, with null inputs skipped. With
     * both inputs null, toArray fills the one-slot array with null and returns it, so callers get
     * [null] rather than an empty array.
     */
    private String[] mergeAddresses(String[] addresses, String newAddress) {
        List<String> merged = new ArrayList<>();
        if (addresses != null) {
            merged.addAll(Arrays.asList(addresses));
        }
        if (newAddress != null) {
            merged.add(newAddress);
        }

        return merged.toArray(new String[1]);
    }

    /**
     * Turns a JSON string array such as ["h1:80","h2:80"] into a String array; null input or a
     * null or empty parse result gives null.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    private String[] parseDomainList(@Nullable String imDomainList) {
        if (imDomainList == null) {
            return null;
        }

        List<String> imDomains = (List<String>) JsonUtil.toCollection(imDomainList, List.class, new Class[]{String.class});
        if (imDomains == null || imDomains.size() == 0) {
            return null;
        }

        String[] domains = new String[imDomains.size()];
        for (int ii = 0; ii < imDomains.size(); ii++) {
            domains[ii] = imDomains.get(ii);
        }

        return domains;
    }

    /**
     * Without a logged-in mobile account this is always the normal environment. Otherwise
     * HttpConfig decides from the account's auth id.
     */
    private boolean isGrayEnv() {
        MobileAccount account = AccountInfoApi.getMobileAccount(context);
        if (account != null) {
            Integer id = account.getAuthId();
            return HttpConfig.getInstance(context).isGreyEnvironment(id);
        } else {
            return false;
        }
    }
}
