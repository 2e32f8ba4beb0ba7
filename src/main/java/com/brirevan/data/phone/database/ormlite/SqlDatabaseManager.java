package com.brirevan.data.phone.database.ormlite;

import android.content.Context;

import com.brirevan.log.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据库管理：记下应用的设置，按库名保存已创建的数据库，供 OrmLiteDao 取用。
 */
public class SqlDatabaseManager {
    private static final String TAG = "SqlDatabaseManager";

    /**
     * 切换服务器环境时保留的表：域名配置
     */
    private static final String DOMAIN_TABLE = "domain_entity";

    /**
     * 切换时先存下的所选环境（ConfigServiceImpl.checkConfigChanged），同样保留
     */
    private static final String APP_CONFIG_TABLE = "app_config";

    private static volatile SqlDatabaseManager instance;

    private final Map<String, BaseSqlDatabaseHelper> databases = new ConcurrentHashMap<>();
    private Context context;
    private boolean encrypt = true;
    private boolean debug;

    public static SqlDatabaseManager getInstance() {
        if (instance == null) {
            synchronized (SqlDatabaseManager.class) {
                if (instance == null) {
                    instance = new SqlDatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param debug 是否调试
     */
    public void initDatabase(Context context, boolean debug) {
        init(context, encrypt, debug);
    }

    /**
     * @param encrypt 是否加密数据库
     * @param debug   是否调试
     */
    public void init(Context context, boolean encrypt, boolean debug) {
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
        this.encrypt = encrypt;
        this.debug = debug;
        LogUtil.i(TAG, "init encrypt:" + encrypt + " debug:" + debug);
    }

    public Context getContext() {
        return context;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    void register(BaseSqlDatabaseHelper helper) {
        databases.put(helper.getDatabaseName(), helper);
    }

    public CommonDatabase getDatabase(String databaseName) {
        return databaseName == null ? null : databases.get(databaseName);
    }

    /**
     * 清空所有数据库的数据，域名配置除外
     */
    public void clearDataWithoutDomain() {
        for (BaseSqlDatabaseHelper helper : databases.values()) {
            LogUtil.i(TAG, "clear data of " + helper.getDatabaseName());
            helper.clearTables(java.util.Arrays.asList(DOMAIN_TABLE, APP_CONFIG_TABLE));
        }
    }
}
