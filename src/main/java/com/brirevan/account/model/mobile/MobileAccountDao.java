package com.brirevan.account.model.mobile;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brirevan.account.model.mobile.cache.MobileAccountCache;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.data.phone.database.dao.OrmLiteDao;
import com.brirevan.log.LogUtil;

import rx.functions.Func1;

/**
 * description: 手机账号数据库操作对象
 */
public class MobileAccountDao extends OrmLiteDao<MobileAccount> {

    /**
     * The context argument is not used; rows are kept in the MobileAccount table inside
     * encrypted_teacher_main.db.
     */
    public MobileAccountDao(Context context) {
        super(MobileAccount.class, "encrypted_teacher_main.db");
    }

    public Func1<String, MobileAccount> mobileIdToAccountFunc() {
        return new Func1<String, MobileAccount>() {
            @Override
            public MobileAccount call(String mobileId) {
                // An empty or null id returns null here and touches neither the cache nor the
                // database.
                if (TextUtils.isEmpty(mobileId)) {
                    return null;
                }
                return getByMobileId(mobileId);
            }
        };
    }

    public Func1<MobileAccount, Boolean> createAccountFunc() {
        return new Func1<MobileAccount, Boolean>() {
            @Override
            public Boolean call(MobileAccount mAccount) {
                // An empty mobileId yields null rather than false. Otherwise the row with the
                // account's authId is updated, and the account is inserted when there is none.
                if (TextUtils.isEmpty(mAccount.getMobileId())) {
                    return null;
                }
                return updateAccount(mAccount) || createAccount(mAccount);
            }
        };
    }

    /**
     * 创建账号信息
     *
     * @param account 需要创建的账号信息
     * @return true创建成功<br/>
     * false创建失败
     */
    public boolean createAccount(MobileAccount account) {
        boolean isSuccess = super.insert(account);
        LogUtil.i("create mobile account:" + account + ",insert:" + isSuccess);
        return isSuccess;
    }

    /**
     * 根据authId获取账号信息
     *
     * @param authId 账号authId
     * @return 账号信息
     */
    public MobileAccount getByAuthId(@NonNull Integer authId) {
        // authId must be non-null because it is unboxed to int for this cache lookup.
        MobileAccount account = MobileAccountCache.getInstance().getByAuthId(authId);
        if (account != null) {
            return account;
        }
        // On a cache miss this falls back to the database. put ignores a null result, so an
        // account that does not exist is queried again on every call.
        account = super.queryForFirst("authId", authId);
        MobileAccountCache.getInstance().put(account);
        return account;
    }

    /**
     * 根据mobileId获取账号信息
     *
     * @param mobileId 账号mobileId
     * @return 账号信息
     */
    public MobileAccount getByMobileId(String mobileId) {
        MobileAccount account = MobileAccountCache.getInstance().getByMobileId(mobileId);
        if (account != null) {
            return account;
        }
        account = super.queryForFirst("mobileId", mobileId);
        MobileAccountCache.getInstance().put(account);
        return account;
    }

    /**
     * 根据登录状态获取账号信息
     *
     * @param loginStatus 登录状态
     * @return 账号信息
     */
    public MobileAccount getByLoginStatus(int loginStatus) {
        // The cache returns the first account with this status in map order, and that order is
        // unspecified when several accounts share the status.
        MobileAccount account = MobileAccountCache.getInstance().getByLoginStatus(loginStatus);
        if (account != null) {
            return account;
        }
        account = super.queryForFirst("loginStatus", loginStatus);
        MobileAccountCache.getInstance().put(account);
        return account;
    }

    /**
     * 根据authId更新手机账号
     *
     * @param account 需要更新的账号信息
     * @return true更新成功<br/>
     * false更新失败
     */
    public boolean updateAccount(MobileAccount account) {
        // Only rows whose authId equals this account's authId are updated.
        return super.updateBy(account, "authId", account.getAuthId());
    }

    /**
     * 清除账号表中的数据
     *
     * @return true清除成功<br/>
     * false清除失败
     */
    public boolean clearAccounts() {
        return super.clearTableData();
    }
}
