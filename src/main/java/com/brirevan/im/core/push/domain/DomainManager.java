/*
 * Keeps a process-wide current IM server config, picked from the ServerConfigDao table, and
 * records connection outcomes on it. The shared static state is currentConfig and currentIndex,
 * and every method that touches them synchronizes on the class. loadCurrentConfig takes the first
 * row, while selectCurrentConfig rotates through the rows and deletes expired rows or rows with
 * too many failures. markConnecting, onConnectSuccess and onConnectFailure set status 100, 102 or
 * 101 and the counters, but only when their arguments match the current config. Timeout,
 * unknown-host and connect failures can start HTTP DNS, which adds type-2 rows, and a success on a
 * row with no IP stores the IP it reached as a type-3 row.
 */
package com.brirevan.im.core.push.domain;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.config.ServerConfig;
import com.brirevan.im.core.common.utils.AsyncExecutor;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.im.core.common.manager.WakeLockManager;
import com.brirevan.im.core.common.manager.WakeLockType;
import com.brirevan.im.core.push.dns.httpdns.HttpDnsClient;
import com.brirevan.im.core.push.store.dao.ServerConfigDao;
import com.brirevan.im.core.push.store.entity.DBServerConfigEntity;
import com.brirevan.log.LogUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class DomainManager {
    private static final String TAG = LogTag.tag("DomainManager");

    /** 域名下标 */
    private static volatile int currentIndex;
    /**
     * The entity returned by the DAO, changed in place and written back with update. It is null
     * until loadCurrentConfig or selectCurrentConfig runs, and refreshServerConfigs and
     * clearCurrentConfig set it back to null.
     */
    private static DBServerConfigEntity currentConfig;

    /**
     * TCP连接开始时调用，用于更改连接状态
     *
     * @param context context
     * @param domain 连接的域名
     * @param ip 连接的IP
     * @param port 连接的Port
     */
    public synchronized static void markConnecting(Context context, String domain, String ip, int port) {
        // Only the in-memory entity changes here; no update call is made, so these values reach
        // the database when a later method updates the same object.
        if (!isCurrentConfig(domain, ip, port)) {
            LogUtil.e(TAG, "currentDbServerConfigEntity is error !!!");
            return;
        }
        currentConfig.setLastStatus(100);
        currentConfig.setLastConnTime(System.currentTimeMillis());
        currentConfig.setUpdateTime(System.currentTimeMillis());
    }

    /**
     * 连接建立成功时调用
     *
     * @param context context
     * @param domain 连接的域名
     * @param ip 连接的IP
     * @param port 连接的Port
     */
    public synchronized static void onConnectSuccess(Context context, String domain, String ip, int port) {
        if (!isCurrentConfig(domain, ip, port)) {
            LogUtil.e(TAG, "currentDbServerConfigEntity is error !!!");
            return;
        }

        // 检查本地dns解析，是否更新到数据库
        checkLocalDns(context, domain, ip, port);

        // 设置连接成功次数加1，清空连接失败次数
        Integer successCount = currentConfig.getConnectSuccessCount();
        // A null count from the database counts as zero, so the first success stores 1.
        if (successCount == null) {
            LogUtil.w(TAG, "successCount is null.");
            successCount = 1;
        } else {
            successCount++;
        }
        // A success resets the failure count, so the over-5 check in selectCurrentConfig counts
        // only failures since the last success.
        currentConfig.setConnectFailedCount(0);
        currentConfig.setConnectSuccessCount(successCount);
        currentConfig.setLastStatus(102);
        currentConfig.setUpdateTime(System.currentTimeMillis());

        ServerConfigDao dbServerConfigEntityDao = ServerConfigDao.getInstance(context);
        dbServerConfigEntityDao.update(currentConfig);
        LogUtil.d(TAG, "successCount" + successCount +
                " currentDbServerConfigEntity: " + currentConfig);
    }

    /**
     * 连接建立失败时调用，失败次数加1
     *
     * @param context context
     * @param domain 连接的域名
     * @param ip 连接的IP
     * @param port 连接的Port
     * @param exception 导致连接失败的异常
     */
    public synchronized static void onConnectFailure(Context context, String domain, String ip, int port, Exception exception) {
        if (!isCurrentConfig(domain, ip, port)) {
            LogUtil.e(TAG, "currentDbServerConfigEntity is error !!!");
            return;
        }

        // With the same null handling, a stored 5 becomes 6, and the next selectCurrentConfig that
        // lands on this row treats it as failed.
        Integer failedCount = currentConfig.getConnectFailedCount();
        if (failedCount == null) {
            LogUtil.w(TAG, "failedCount is null.");
            failedCount = 1;
        } else {
            failedCount++;
        }
        currentConfig.setConnectFailedCount(failedCount);
        currentConfig.setLastStatus(101);
        currentConfig.setUpdateTime(System.currentTimeMillis());

        ServerConfigDao dbServerConfigEntityDao = ServerConfigDao.getInstance(context);
        dbServerConfigEntityDao.update(currentConfig);
        LogUtil.d(TAG, "failedCount:" + failedCount +
                "  currentDbServerConfigEntity:" +
                currentConfig.getConnectFailedCount());

        // This runs inside the synchronized method, so the HTTP DNS request holds the class lock
        // for its whole duration.
        if (isRetryableError(exception)) {
            dealDNSError(context, domain, port);
        }
    }

    /**
     * 异步对当前的配置进行http dns处理
     *
     * @param context context
     */
    public synchronized static void retryCurrentConfig(final Context context) {
        // The caller only schedules the work. The Runnable later takes the class lock on its own
        // through getCurrentConfig, so it uses whatever config is current when it runs.
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBServerConfigEntity config = getCurrentConfig();
                if (config != null) {
                    dealDNSError(context, config.getDomain(),
                            config.getPort().intValue());
                } else {
                    LogUtil.w(TAG, "currentDbServerConfigEntity is null.");
                }
            }
        }, 0);
    }

    /**
     * 通过http dns加入新ip
     *
     * @param context context
     * @param domain 要重试的域名
     */
    public static void dealDNSError(Context context, String domain, int port) {
        // Not synchronized. Its wake lock is bounded by the HTTP DNS timeout.
        WakeLockManager.WakeLockTag wakeLockTag = WakeLockManager.getInstance(context)
                .acquire(WakeLockType.HTTP_DNS_TIMEOUT.lockName, HttpDnsClient.getTimeoutMs());
        LogUtil.w(TAG, "http dns dealDNSError,domain:  " + domain + " port: " + port);

        // 查找server列表中是否含有dns解析的ip，如果已经含有就直接返回
        ServerConfigDao dbServerConfigEntityDao = ServerConfigDao.getInstance(context);
        // Type 2 marks rows created below from HTTP DNS results; if any already exist, the method
        // returns without resolving again.
        List<DBServerConfigEntity> dbServiceConfigs = dbServerConfigEntityDao.queryByType(2);
        if (dbServiceConfigs != null && dbServiceConfigs.size() > 0) {
            LogUtil.i(TAG, "http dns ,there is dns ip in db，so is no need to http dns.");
            return;
        }

        // 如果当前服务非最后一个直接返回
        dbServiceConfigs = dbServerConfigEntityDao.queryAll();
        // With 4 rows and currentIndex 1, 1 < 3, so it returns early; it goes on only once
        // rotation reaches index 3, or when queryAll returns null.
        if (dbServiceConfigs != null && currentIndex < dbServiceConfigs.size() - 1) {
            LogUtil.d(TAG, "http dns ,currentServerConfig is not the last,wait switch to last.");
            return;
        }

        List<DBServerConfigEntity> dbServerConfigEntities = new ArrayList<>();
        try {
            // Each non-empty resolved address becomes a type-2 row with the given domain and port.
            List<String> hostIps = HttpDnsClient.resolveHost(context, domain);
            if (hostIps != null && hostIps.size() > 0) {
                for (String hostIp : hostIps) {
                    if (!TextUtils.isEmpty(hostIp)) {
                        DBServerConfigEntity entity = new DBServerConfigEntity();
                        entity.setDomain(domain);
                        entity.setIp(hostIp);
                        entity.setPort(port);
                        entity.setType(2);
                        entity.setCreateTime(System.currentTimeMillis());
                        entity.setUpdateTime(System.currentTimeMillis());
                        dbServerConfigEntities.add(entity);
                        LogUtil.d(TAG, "http dns dbServerConfigEntity: " + entity);
                    }
                }
                dbServerConfigEntityDao = ServerConfigDao.getInstance(context);
                // saveAll adds the rows to the table, and queryAll in selectCurrentConfig then
                // includes them in rotation.
                dbServerConfigEntityDao.saveAll(dbServerConfigEntities);
            } else {
                LogUtil.w(TAG, "http dns result is null");
            }
        } catch (Exception e) {
            // Any failure in resolving or saving is logged and swallowed, so the wake lock release
            // below still runs.
            LogUtil.e(TAG, e);
        }

        WakeLockManager.getInstance(context).release(wakeLockTag);
    }

    /**
     * 更新连接状态
     *
     * @param context context
     * @param status 要更新的连接状态
     */
    public static synchronized void updateLastStatus(Context context, int status) {
        // Without a current config, the status is dropped.
        if (currentConfig == null) {
            return;
        }

        currentConfig.setLastStatus(status);
        ServerConfigDao dbServiceConfigEntityDao = ServerConfigDao.getInstance(context);
        dbServiceConfigEntityDao.update(currentConfig);
    }

    /**
     * 丢弃内存中的当前服务器，下次从数据库重新选择
     */
    public static synchronized void clearCurrentConfig() {
        currentConfig = null;
        // With the index at 0, the next selectCurrentConfig on a table of two or more rows moves
        // to index 1, while loadCurrentConfig takes row 0.
        currentIndex = 0;
    }

    /**
     * 取得当前连接的IM服务器配置信息
     *
     * @return 当前的IM服务器配置信息
     */
    public static synchronized DBServerConfigEntity getCurrentConfig() {
        if (currentConfig != null) {
            return currentConfig;
        } else {
            LogUtil.w(TAG, "currentDbServerConfigEntity is null");
            return null;
        }
    }

    /**
     * 刷新数据库中的server config
     *
     * @param context context
     */
    public static synchronized void refreshServerConfigs(Context context, List<ServerConfig> serverConfigs) {
        if (serverConfigs == null) {
            LogUtil.e(TAG, "serverConfigs is null");
            return;
        }

        List<DBServerConfigEntity> dbServerConfigEntities = new ArrayList<>();
        for (ServerConfig serverConfig : serverConfigs) {
            // One entry with an empty domain aborts the whole refresh before replaceAll, so the
            // table is either fully replaced or left untouched.
            if (TextUtils.isEmpty(serverConfig.getDomain())) {
                LogUtil.e(TAG, "getDomain is null.");
                return;
            }

            DBServerConfigEntity dbServerConfigEntity = new DBServerConfigEntity();
            boolean result = copyToEntity(serverConfig, dbServerConfigEntity);
            if (!result) {
                ExceptionUtils.e(TAG, "copyServerConfigToDBServerConfig serverConfig failed.");
                return;
            }
            dbServerConfigEntity.setCreateTime(System.currentTimeMillis());
            dbServerConfigEntity.setUpdateTime(System.currentTimeMillis());
            dbServerConfigEntities.add(dbServerConfigEntity);
            LogUtil.i(TAG, "refreshServerConfig dbServerConfigEntity: " + dbServerConfigEntity.toString());
        } // end for

        LogUtil.i(TAG, "refreshServerConfig dbServerConfigEntities: " + dbServerConfigEntities);
        ServerConfigDao configEntityDao = ServerConfigDao.getInstance(context);
        // Replaces the table with the new list. currentConfig is cleared so the next load reads
        // the new rows; currentIndex is left as it was.
        configEntityDao.replaceAll(dbServerConfigEntities);
        currentConfig = null;
    }

    /**
     * 从数据库中读取下一个server config
     *
     * @param context context
     */
    public static synchronized void selectCurrentConfig(Context context) {

        ServerConfigDao dbServerConfigEntityDao = ServerConfigDao.getInstance(context);

        List<DBServerConfigEntity> dbServerConfigEntities = dbServerConfigEntityDao.queryAll();

        // With no rows, the current config and index stay unchanged.
        if (dbServerConfigEntities == null || dbServerConfigEntities.size() == 0) {
            LogUtil.w(TAG, "dbServerConfigEntities is null or size is 0, do nothing.");
            return;
        }

        // 更新当前的连接配置
        if (dbServerConfigEntities.size() == 1) {
            // A single row is always at index 0.
            currentIndex = 0;
            currentConfig = dbServerConfigEntities.get(currentIndex);
        } else {
            // The index moves forward before use and wraps around. With 3 rows and index 2, (2 +
            // 1) % 3 = 0 selects the first row.
            currentIndex = (currentIndex + 1) % dbServerConfigEntities.size();
            currentConfig = dbServerConfigEntities.get(currentIndex);
        }
        LogUtil.i(TAG, "get current ServerConfig size = " + dbServerConfigEntities.size() +
                "---currentDomainIndex = " + currentIndex + "---server config = " + currentConfig);

        //如果ip缓存超过3天，就删除
        final long valiade_time = 3 * 24 * 3600 * 1000L;

        // 3 * 24 * 3600 * 1000 = 259200000 ms. A row created longer ago than that counts as
        // expired.
        boolean isExpired = (System.currentTimeMillis() - currentConfig.getCreateTime() > valiade_time);

        // 验证当前配置是否已过期或失效
        boolean isFailed = false;
        // Failed means more than 5 recorded failures, that is 6 or more.
        if (currentConfig.getConnectFailedCount() != null && currentConfig.getConnectFailedCount() > 5) {
            isFailed = true;
        }

        LogUtil.d(TAG, "isExpired: " + isExpired + ",isFailed: " + isFailed);

        if (isExpired || isFailed) {
            // 如果只有一个server,更新ip为空字符串
            if (dbServerConfigEntities.size() == 1) {
                // The only row is kept with a blank IP, so TcpConnection connects by domain, and
                // isCurrentConfig then accepts whatever IP that connection reaches.
                currentConfig.setIp("");
                dbServerConfigEntityDao.update(currentConfig);
            } else {
                // 如果有多个server,删除已过期或者多次连接失败的server并下次继续读取
                dbServerConfigEntityDao.deleteById(currentConfig.getId().intValue());
                // Stepping back cancels the +1 in the recursive call, so it lands on the row that
                // slid into the deleted row's place. For rows [A, B, C] where B at index 1 fails,
                // the table becomes [A, C], the index becomes 0, and the recursion picks index 1,
                // which is C. Deleting index 0 gives -1, which rotates back to 0.
                currentIndex--; //避免跳过两个连接
                selectCurrentConfig(context);
            }
        }
    }

    /**
     * 获取数据库中所有的server config
     *
     * @param context context
     * @return server config列表
     */
    public static synchronized List<ServerConfig> getServerConfigs(Context context) {
        // 从数据库取出所有的server config
        ServerConfigDao dbServerConfigEntityDao = ServerConfigDao.getInstance(context);
        List<DBServerConfigEntity> dbServerConfigEntities = dbServerConfigEntityDao.queryAll();
        List<ServerConfig> serverConfigs = new ArrayList<>();
        // queryAll is used without a null check here, unlike elsewhere in this class.
        for (DBServerConfigEntity dbServerConfigEntity : dbServerConfigEntities) {
            ServerConfig serverConfig = new ServerConfig();
            copyToServerConfig(serverConfig, dbServerConfigEntity);
            serverConfigs.add(serverConfig);
        }

        return serverConfigs;
    }

    public static synchronized DBServerConfigEntity loadCurrentConfig(Context context) {

        // Once a config is cached, the database is not read again; only refresh, clear or select
        // replace it.
        if (currentConfig != null) {
            return currentConfig;
        }

        //取第一个将要尝试连接的地址配置
        ServerConfigDao dbServerConfigEntityDao = ServerConfigDao.getInstance(context);
        List<DBServerConfigEntity> dbServerConfigEntities = dbServerConfigEntityDao.queryAll();

        if (dbServerConfigEntities == null) {
            LogUtil.e(TAG, "dbServerConfigEntities is null.");
            return null;
        }

        if (dbServerConfigEntities.size() == 0) {
            LogUtil.e(TAG, "dbServerConfigEntities size is 0.");
            return null;
        }

        // Always the first row, and currentIndex is not changed, so a later selectCurrentConfig
        // advances from whatever index is stored.
        currentConfig = dbServerConfigEntities.get(0);
        LogUtil.i(TAG, "currentDbServerConfigEntity: " + currentConfig.toString());

        return currentConfig;
    }

    private static boolean copyToEntity(ServerConfig serverConfig, DBServerConfigEntity dbServerConfigEntity) {
        if (serverConfig == null) {
            LogUtil.e(TAG, "ServerConfig is null.");
            return false;
        }

        if (dbServerConfigEntity == null) {
            LogUtil.e(TAG, "DBServerConfigEntity is null.");
            return false;
        }

        // Only domain, IP, port and type are copied. The caller sets the timestamps, and the
        // counters and status keep the entity's defaults.
        dbServerConfigEntity.setDomain(serverConfig.getDomain());
        dbServerConfigEntity.setIp(serverConfig.getIp());
        dbServerConfigEntity.setPort(serverConfig.getPort());
        dbServerConfigEntity.setType(serverConfig.getType());
        return true;
    }

    private static boolean copyToServerConfig(ServerConfig serverConfig, DBServerConfigEntity dbServerConfigEntity) {
        if (serverConfig == null) {
            LogUtil.e(TAG, "ServerConfig is null.");
            return false;
        }

        if (dbServerConfigEntity == null) {
            LogUtil.e(TAG, "DBServerConfigEntity is null.");
            return false;
        }

        serverConfig.setDomain(dbServerConfigEntity.getDomain());
        serverConfig.setIp(dbServerConfigEntity.getIp());
        serverConfig.setPort(dbServerConfigEntity.getPort());
        serverConfig.setType(dbServerConfigEntity.getType());
        return true;
    }

    private static void checkLocalDns(Context context, String domain, String ip, int port) {
        LogUtil.d(TAG, "check local dns,domain: " + domain + " ,ip: " + ip
                + " ,port: " + port + " currentDbServerConfigEntity:" + currentConfig);
        // 如果当前使用的服务器配置ip不为空，那么不更新
        if (((currentConfig.getIp() == null) || currentConfig.getIp().equals(""))) {
            // Only when the current row has no IP and the connection resolved one: that IP is
            // inserted as a new type-3 row with success status 102, and it joins the list that
            // selectCurrentConfig rotates through.
            if (ip != null && !ip.equals("")) {
                DBServerConfigEntity dbServerConfigEntity = new DBServerConfigEntity();
                dbServerConfigEntity.setDomain(domain);
                dbServerConfigEntity.setIp(ip);
                dbServerConfigEntity.setPort(port);
                dbServerConfigEntity.setLastStatus(102);
                dbServerConfigEntity.setType(3);
                dbServerConfigEntity.setCreateTime(System.currentTimeMillis());
                dbServerConfigEntity.setUpdateTime(System.currentTimeMillis());
                LogUtil.d(TAG, "LocalDNS dbServerConfigEntity:" + dbServerConfigEntity);
                ServerConfigDao dbServerConfigEntityDao = ServerConfigDao.getInstance(context);
                dbServerConfigEntityDao.insert(dbServerConfigEntity);
            }
        }
    }

    private static synchronized boolean isCurrentConfig(String domain, String ip, int port) {
        LogUtil.d(TAG, "currentDbServerConfigEntity: " + currentConfig +
                " domain: " + domain + "　ip: " + ip + " port: " + port);
        // A missing config or domain never matches, so the callers log an error and skip the
        // update.
        if (currentConfig == null || currentConfig.getDomain() == null) {
            return false;
        }

        if (!currentConfig.getDomain().equals(domain)) {
            return false;
        }

        // The IP is compared only when the config has one. A domain-only row therefore matches any
        // IP the connection resolved, while the domain and port must always match.
        if (!TextUtils.isEmpty(currentConfig.getIp()) &&
                !currentConfig.getIp().equals(ip)) {
            return false;
        }

        return currentConfig.getPort().intValue() == port;
    }

    private static boolean isRetryableError(Exception exception) {
        // Timeouts, unknown hosts and refused connections count as retryable; any other exception,
        // such as a plain IOException, returns false and skips HTTP DNS.
        if ((exception instanceof SocketTimeoutException) ||
                exception instanceof UnknownHostException) {
            LogUtil.w(TAG, "dns error exception: ", exception);
            return true;
        }

        if (exception instanceof ConnectException) {
            LogUtil.w(TAG, "dns error exception: ", exception);
            return true;
        }

        return false;
    }
}
