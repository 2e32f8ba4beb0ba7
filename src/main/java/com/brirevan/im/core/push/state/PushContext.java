/*
 * Runs the push state machine: five state objects are created once and kept in fields, and every
 * external event is forwarded unchanged to the current one. States move the machine by calling
 * setState with one of those fields. setState runs the old state's onLeave, attaches the context
 * to the new state and runs its onEnter, all while a wake lock is held. The nested Settings holds
 * platform, push code, registration info, the RSA public key and app bindings. It caches the
 * stored values in fields and clears a cache whenever the matching store is written.
 */
package com.brirevan.im.core.push.state;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.config.PushHostConfig;
import com.brirevan.im.core.common.manager.WakeLockManager;
import com.brirevan.im.core.common.manager.WakeLockType;
import com.brirevan.im.core.push.store.PushPreferences;
import com.brirevan.im.core.push.store.RegistInfoStore;
import com.brirevan.im.core.push.store.dao.AppBindDao;
import com.brirevan.im.core.push.store.entity.DBAppBindEntity;
import com.brirevan.im.core.push.store.entity.RegistInfo;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送模块的状态机逻辑，只负责将具体逻辑转发到各个具体状态类去处理
 */
public class PushContext implements PushState {

    private static final String TAG = LogTag.tag("PushContext");

    /**
     * These instances are reused for the whole life of the context, and states refer to them
     * directly, as in context.keyExchangeState. A state keeps its fields between visits.
     */
    final DisconnectedState idleState = new DisconnectedState();

    final ConnectedState keyExchangeState = new ConnectedState();

    final EncryptedState registeringState = new EncryptedState();

    final RegistedState registeredState = new RegistedState();

    final LoginedState loggedInState = new LoginedState();
    private Context context;
    private Settings settings;
    private PushBaseState currentState;
    private PushService2 pushService;

    public PushContext(Context context, PushService2 pushService) {
        this(context, null, pushService, null);
    }

    public PushContext(Context context, PushBaseState currentState, PushService2 pushService, Settings settings) {
        // The application context is kept rather than the one passed in, and it is handed on to
        // Settings and reached by the states through getContext.
        this.context = context.getApplicationContext();
        if (settings == null) {
            this.settings = new Settings(this.context);
        } else {
            this.settings = settings;
        }
        // With no starting state given, the machine begins in idleState.
        if (currentState == null) {
            this.currentState = idleState;
        } else {
            this.currentState = currentState;
        }
        this.currentState.attachContext(this);
        // The service is assigned before onEnter, so the initial state's onEnter can already call
        // getService(); RegistedState, for example, calls recordState and loginDevice there.
        this.pushService = pushService;
        this.currentState.onEnter();
    }

    public PushContext(Context context, PushService2 pushService, Settings settings) {
        this(context, null, pushService, settings);
    }

    public Settings getSettings() {
        return settings;
    }

    public PushBaseState getState() {
        return currentState;
    }

    /**
     * Passing the current state again still runs onLeave and then onEnter on that same object.
     */
    public void setState(PushBaseState newState) {
        // The wake lock uses the name and timeout defined by WakeLockType.SWITCH_PUSH_SATE and
        // covers only the leave, attach and enter sequence.
        WakeLockManager.WakeLockTag tag = WakeLockManager.getInstance(context).acquire(WakeLockType.SWITCH_PUSH_SATE.lockName, WakeLockType.SWITCH_PUSH_SATE.timeout);
        currentState.onLeave();
        // The reference is updated before the new state's onEnter runs, so any event or setState
        // call made from inside onEnter sees the new state as current.
        currentState = newState;
        currentState.attachContext(this);
        currentState.onEnter();
        WakeLockManager.getInstance(context).release(tag);
    }

    public PushService2 getService() {
        return this.pushService;
    }

    public Context getContext() {
        return this.context;
    }

    @Override
    public void handleIntent(Intent intent) {
        currentState.handleIntent(intent);
    }

    @Override
    public void onReconnect() {
        currentState.onReconnect();
    }

    @Override
    public void rejectInit() {
        currentState.rejectInit();
    }

    @Override
    public void onTimeout() {
        currentState.onTimeout();
    }

    @Override
    public void onConnected(String savedAddress, String serverAddress, int serverPort, long lastTime, long currentRunningTime) {
        currentState.onConnected(savedAddress, serverAddress, serverPort, lastTime, currentRunningTime);
    }

    @Override
    public void onDisconnected(Throwable t, int code) {
        currentState.onDisconnected(t, code);

    }

    @Override
    public void onStartConnect(String ip, String host, int port) {
        currentState.onStartConnect(ip, host, port);
    }

    @Override
    public void onConnectFailed(String ip, String host, int port, Exception e) {
        currentState.onConnectFailed(ip, host, port, e);
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        currentState.onNetworkChanged(isConnected);
    }

    @Override
    public void onRetry() {
        currentState.onRetry();
    }

    @Override
    public void skipNetworkEvent() {
        currentState.skipNetworkEvent();
    }

    @Override
    public void skipServiceEvent() {
        currentState.skipServiceEvent();
    }

    @Override
    public void onNetOn() {
        LogUtil.d(TAG, "net on ,current state: " + currentState.toString());
        currentState.onNetOn();
    }

    @Override
    public void onNetOff() {
        LogUtil.d(TAG, "net off ,current state: " + currentState.toString());
        currentState.onNetOff();
    }

    @Override
    public void onRegisterKeyReceived(String keyString) {
        currentState.onRegisterKeyReceived(keyString);
    }

    @Override
    public void onTokenReceived(String imeiVal) {
        currentState.onTokenReceived(imeiVal);
    }

    @Override
    public void onPkgChanged(String pkgName) {
        currentState.onPkgChanged(pkgName);
    }

    /**
     * An app registered to the push channel, stored as a package name with its ridTag; both fields
     * are final.
     */
    public static class AppBinding {
        public final String pkgName;
        public final int ridTag;

        public AppBinding(String pkgName, int ridTag) {
            this.pkgName = pkgName;
            this.ridTag = ridTag;
        }
    }

    /**
     * Cached view of the push configuration. Fields set to null mean "reload from the store on the
     * next get".
     */
    public static class Settings {
        /**
         * Defaults to PushHostConfig at construction; PushBaseState.handleIntent overwrites it on
         * each intent.
         */
        private int platform = PushHostConfig.getPlatForm();
        /**
         * Volatile so that a value written on one thread is visible to reads on another.
         */
        private volatile int pushCode;
        private volatile RegistInfo registInfo;
        private volatile String rsaPublicKey;
        private String hostPkg = PushHostConfig.getHostPkg();
        /**
         * Null until getBindings loads it, and reset to null by addBinding and removeBinding.
         */
        private List<AppBinding> bindings;

        private Context context;

        public Settings(Context context) {
            this.context = context;
        }

        public int getPlatform() {
            return platform;
        }

        public void setPlatform(int platform) {
            this.platform = platform;
        }

        public int getPushCode() {
            return pushCode;
        }

        public void setPushCode(int pushCode) {
            this.pushCode = pushCode;
        }

        /**
         * The store is written first and the cache is then dropped, so the next getRegistInfo
         * reads back what was saved.
         */
        public synchronized void saveRegistInfo(long registId, String registToken) {
            RegistInfoStore.saveRegistInfo(context, registId, registToken);
            registInfo = null;
        }

        public RegistInfo getRegistInfo() {
            if (registInfo != null) {
                return registInfo;
            }
            // If the store returns null, the field stays null and every later call queries the
            // store again.
            registInfo = RegistInfoStore.loadRegistInfo(context);
            return registInfo;
        }

        public void clearRegistInfo() {
            RegistInfoStore.clearRegistInfo(context);
            registInfo = null;
        }

        /**
         * The key is written under "rsa_public_key" and the cache is cleared, so getRsaPublicKey
         * reloads the new value.
         */
        public synchronized void saveRsaPublicKey(String publicKey) {
            PushPreferences.getInstance(this.context).saveString("rsa_public_key", publicKey);
            rsaPublicKey = null;
        }

        public String getRsaPublicKey() {
            // An empty cached string counts as missing, so while no key is stored each call reads
            // preferences again and returns the "" default.
            if (rsaPublicKey != null && !TextUtils.isEmpty(rsaPublicKey)) {
                return rsaPublicKey;
            }
            rsaPublicKey = PushPreferences.getInstance(context).getString("rsa_public_key", "");
            return rsaPublicKey;
        }

        public void clearRsaPublicKey() {
            rsaPublicKey = null;
            PushPreferences.getInstance(context).remove("rsa_public_key");
        }

        public void addBinding(AppBinding binding) {
            DBAppBindEntity entity = toEntity(binding);
            // upsert is used, so adding a package that is already stored goes through the DAO's
            // update path instead of inserting a second row.
            AppBindDao.getInstance(context).upsert(entity);
            bindings = null;
        }

        public void removeBinding(AppBinding binding) {
            DBAppBindEntity entity = toEntity(binding);
            // Deletion matches on the package name alone; the binding's ridTag plays no part.
            AppBindDao.getInstance(context).deleteByPkgName(entity.getPkgName());
            bindings = null;
        }

        /**
         * Returns the cached list object itself, so every caller shares one instance until the
         * cache is reset.
         */
        public List<AppBinding> getBindings() {
            if (bindings != null) {
                return bindings;
            }
            // This local list shadows the field, which is filled only after every entity has been
            // converted.
            List<AppBinding> bindings = new ArrayList<>();
            List<DBAppBindEntity> bindingEntites = AppBindDao.getInstance(context).queryAll();
            for (DBAppBindEntity entity : bindingEntites) {
                bindings.add(new AppBinding(entity.getPkgName(), entity.getRidTag()));
            }
            this.bindings = bindings;
            return bindings;
        }

        private DBAppBindEntity toEntity(AppBinding binding) {
            DBAppBindEntity entity = new DBAppBindEntity();
            entity.setPkgName(binding.pkgName);
            entity.setRidTag(binding.ridTag);
            // Both timestamps come from the current clock, so a new entity gets equal or
            // near-equal create and update times.
            entity.setCreateTime(System.currentTimeMillis());
            entity.setUpdateTime(System.currentTimeMillis());
            return entity;
        }
    }
}
