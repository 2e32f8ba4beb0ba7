package com.brirevan.account.model.mobile.cache;

import android.text.TextUtils;

import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.data.phone.database.ormlite.cache.BaseCache;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * description: 手机缓存
 */
public class MobileAccountCache extends BaseCache<MobileAccount> {
    private static MobileAccountCache instance = null;
    /**
     * Keyed by mobileId. ConcurrentHashMap accepts no null keys or values, hence the null guards
     * in the lookups and in put.
     */
    private Map<String, MobileAccount> cacheMap = new ConcurrentHashMap<>();

    private MobileAccountCache() {
        super(MobileAccount.class);
    }

    /**
     * Lazily builds the single cache that every MobileAccountDao lookup goes through.
     */
    public synchronized static MobileAccountCache getInstance() {
        if (instance == null) {
            synchronized (MobileAccountCache.class) {
                if (instance == null) {
                    instance = new MobileAccountCache();
                }
            }
        }
        return instance;
    }

    /**
     * 根据mobileId查询account信息
     *
     * @param mobileId 账号mobileId
     * @return 缓存中获取的account信息
     */
    public MobileAccount getByMobileId(String mobileId) {
        // This also keeps a null id away from ConcurrentHashMap.get, which would throw.
        if (TextUtils.isEmpty(mobileId)) {
            return null;
        }
        return copy(cacheMap.get(mobileId));
    }

    /**
     * 根据loginStatus查询缓存中的account信息
     *
     * @param loginStatus 登录状态
     * @return 缓存中获取的account信息
     */
    public MobileAccount getByLoginStatus(int loginStatus) {
        // Linear scan that returns a copy of the first match. Which match comes first is
        // unspecified when several accounts share a status.
        Iterator<MobileAccount> iterator = cacheMap.values().iterator();
        while (iterator.hasNext()) {
            MobileAccount account = iterator.next();
            // A null loginStatus is skipped because the comparison below unboxes it and would
            // throw.
            if (account != null && account.getLoginStatus() != null) {
                if (account.getLoginStatus() == loginStatus) {
                    return copy(account);
                }
            }
        }
        return null;
    }

    /**
     * 根据authId查询缓存中的account信息
     *
     * @param authId 账号authId
     * @return 缓存中获取的account信息
     */
    public MobileAccount getByAuthId(int authId) {
        Iterator<MobileAccount> iterator = cacheMap.values().iterator();
        while (iterator.hasNext()) {
            MobileAccount account = iterator.next();
            if (account != null && account.getAuthId() != null) {
                if (account.getAuthId() == authId) {
                    return copy(account);
                }
            }
        }
        return null;
    }

    /**
     * 将手机账号信息添加到缓存中
     *
     * @param account 需要添加到缓存中的用户信息
     */
    public void put(MobileAccount account) {
        if (account == null || account.getMobileId() == null) {
            return;
        }
        // An existing entry for the same mobileId is never replaced. Stale entries go only when
        // hasUpdatedData clears the map.
        if (!cacheMap.containsKey(account.getMobileId())) {
            cacheMap.put(account.getMobileId(), copy(account));
        }
    }

    /**
     * 拷贝一个用户信息
     *
     * @param src 需要拷贝的用户信息
     * @return src的拷贝
     */
    private MobileAccount copy(MobileAccount src) {
        // The map stores copies and callers receive copies, so setting fields on a returned
        // account never changes the cached one.
        if (src == null) {
            return null;
        }
        MobileAccount account = new MobileAccount();
        account.setId(src.getId());
        account.setMobileId(src.getMobileId());
        account.setNumber(src.getNumber());
        account.setName(src.getName());
        account.setAuthId(src.getAuthId());
        account.setIcon(src.getIcon());
        account.setToken(src.getToken());
        account.setLoginStatus(src.getLoginStatus());
        account.setLoginTime(src.getLoginTime());
        account.setMaxAge(src.getMaxAge());
        account.setImDialogIds(src.getImDialogIds());
        account.setImportPhonebookSwitch(src.getImportPhonebookSwitch());
        account.setCreateTime(src.getCreateTime());
        account.setSurname(src.getSurname());
        account.setSchool(src.getSchool());
        account.setSubject(src.getSubject());
        account.setInviteId(src.getInviteId());
        account.setCountryCode(src.getCountryCode());
        account.setUpdateTime(src.getUpdateTime());
        return account;
    }

    @Override
    protected void hasUpdatedData(Object o) {
        // Any change to the table drops every cached account. Later reads refill the cache from
        // the database.
        cacheMap.clear();
    }
}
