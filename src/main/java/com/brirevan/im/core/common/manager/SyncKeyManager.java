/*
 * Holds sync key values in memory: a local and a server value per IM account, keyed by the account
 * ID as a string, and a local and a server value per third-party package and alias, keyed as
 * pkgName_alias. Update methods store a value after checking the identifiers. Get methods fall
 * back to 1 when nothing is stored, and three of them also write that 1 into a local map. clearAll
 * empties all four maps.
 */
package com.brirevan.im.core.common.manager;

import android.text.TextUtils;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.log.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SyncKey 管理中心
 */
public class SyncKeyManager extends BaseManager {

    static final String tag = LogTag.tag("SyncKeyManager");

    /**
     * 本地SYNCKEY
     */
    private Map<String, Long> localSyncKeys;

    /**
     * 服务器SYNCKEY
     */
    private Map<String, Long> serverSyncKeys;

    /**
     * 本地第三方SYNCKEY
     */
    private Map<String, Long> thirdLocalSyncKeys;

    /**
     * 服务器第三方SYNCKEY
     */
    private Map<String, Long> thirdServerSyncKeys;

    public SyncKeyManager() {
        // Concurrent maps let callers on different threads read and update entries without extra
        // locking; the keys and boxed longs stored here are never null.
        localSyncKeys = new ConcurrentHashMap<String, Long>();
        serverSyncKeys = new ConcurrentHashMap<String, Long>();
        thirdLocalSyncKeys = new ConcurrentHashMap<String, Long>();
        thirdServerSyncKeys = new ConcurrentHashMap<String, Long>();
    }

    public void clearAll() {
        localSyncKeys.clear();
        serverSyncKeys.clear();
        thirdLocalSyncKeys.clear();
        thirdServerSyncKeys.clear();
        LogUtil.d(tag, "clear sync key manager");
    }

    /**
     * [更新本地SyncKey]
     */
    public void updateLocalSyncKey(long imAccountId, long syncKey) {
        // Account 0 is rejected, so no entry is ever stored under the key "0" in either account
        // map.
        if (imAccountId == 0) {
            LogUtil.e(tag, "updateLocalSyncKey failed[imAccount == 0]");
            return;
        }
        String key = String.valueOf(imAccountId);
        localSyncKeys.put(key, syncKey);
        LogUtil.i(tag, "update local syncKey:" + syncKey + ",imAccountId:" + imAccountId);
    }

    /**
     * [获取本地SyncKey]，没有记录时返回1
     */
    public long getLocalSyncKey(long imAccountId) {
        String key = String.valueOf(imAccountId);
        Long syncKey = localSyncKeys.get(key);
        if (syncKey == null) {
            // Unlike the other getters, this default of 1 is returned without being stored.
            syncKey = 1l;
        }
        LogUtil.i(tag, "get local sync key:" + syncKey + ",imAccountId:" + imAccountId);
        return syncKey;
    }

    /**
     * [更新服务器SyncKey]
     */
    public void updateServerSyncKey(long imAccountId, long syncKey) {
        if (imAccountId == 0) {
            LogUtil.e(tag, "updateServerSyncKey failed[imAccount == 0]");
            return;
        }
        String key = String.valueOf(imAccountId);
        serverSyncKeys.put(key, syncKey);
        LogUtil.i(tag, "update server syncKey:" + syncKey + ",imAccountId:" + imAccountId);
    }

    /**
     * [获取服务器SyncKey]
     */
    public Long getServerSyncKey(long imAccountId) {
        String key = String.valueOf(imAccountId);
        Long syncKey = serverSyncKeys.get(key);
        if (syncKey == null) {
            syncKey = 1l;
            // A missing server key seeds the local map with 1, not the server map; for account 0
            // that update is refused and 1 is still returned. Example: the first call for account
            // 42 stores local "42" -> 1 and returns 1, and getLocalSyncKey(42) then reads that
            // stored 1.
            updateLocalSyncKey(imAccountId, syncKey);
        }
        LogUtil.i(tag, "get server sync key:" + syncKey + ",imAccountId:" + imAccountId);
        return syncKey;
    }

    /**
     * [更新第三方本地SyncKey]
     *
     * @param pkgName 第三方包名
     * @param alias   第三方账号
     */
    public void updateThirdLocalSyncKey(String pkgName, String alias, long syncKey) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(alias)) {
            LogUtil.e(tag, "pgkName:" + pkgName + ",alias:" + alias);
            return;
        }

        // Example: pkgName "com.a" and alias "u1" give the key "com.a_u1".
        String key = String.valueOf(pkgName + "_" + alias);
        thirdLocalSyncKeys.put(key, syncKey);
        LogUtil.i(tag, "update third local syncKey:" + syncKey);
    }

    /**
     * [获取第三方本地SyncKey]
     *
     * @param pkgName 第三方包名
     * @param alias   第三方账号
     */
    public Long getThirdLocalSyncKey(String pkgName, String alias) {
        // The key is built without checking for empty input, so a null pkgName becomes the text
        // "null" in the key; the seeding update below then refuses it, and 1 is returned without
        // being stored.
        String key = String.valueOf(pkgName + "_" + alias);
        Long syncKey = thirdLocalSyncKeys.get(key);
        if (syncKey == null) {
            syncKey = 1l;
            updateThirdLocalSyncKey(pkgName, alias, syncKey);
        }

        LogUtil.i(tag, "get third local sync key:" + syncKey);
        return syncKey;
    }

    /**
     * [更新第三方服务器SyncKey]
     *
     * @param pkgName 第三方包名
     * @param alias   第三方账号
     */
    public void updateThirdServerSyncKey(String pkgName, String alias, long syncKey) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(alias)) {
            LogUtil.e(tag, "pkgName:" + pkgName + ",alias:" + alias);
            return;
        }

        String key = String.valueOf(pkgName + "_" + alias);
        thirdServerSyncKeys.put(key, syncKey);
        LogUtil.i(tag, "update third server syncKey:" + syncKey);
    }

    /**
     * [获取第三方服务器SyncKey]
     *
     * @param pkgName 第三方包名
     * @param alias   第三方账号
     * @return Long
     */
    public Long getThirdServerSyncKey(String pkgName, String alias) {
        String key = String.valueOf(pkgName + "_" + alias);
        Long syncKey = thirdServerSyncKeys.get(key);
        if (syncKey == null) {
            syncKey = 1l;
            // A missing server value seeds the third-party local map with 1 while the third-party
            // server map stays empty, so later calls take this path again until
            // updateThirdServerSyncKey stores a value.
            updateThirdLocalSyncKey(pkgName, alias, syncKey);
        }
        LogUtil.i(tag, "get third server sync key:" + syncKey);
        return syncKey;
    }
}
