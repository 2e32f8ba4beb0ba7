package com.brirevan.im.core.app.storage;

import android.content.Context;

import com.brirevan.im.core.app.bean.AccountBean;
import com.brirevan.im.core.push.store.PushPreferences;

/**
 * 当前绑定在IM上的业务账号
 */
public class AccountStore {

    private static final String PREFS = "im_account";

    /**
     * 未绑定时返回 imAccountId 为 0、状态离线的账号
     */
    public static AccountBean loadAccount(Context context) {
        PushPreferences preferences = PushPreferences.getInstance(context, PREFS);
        AccountBean bean = new AccountBean();
        bean.setBusinessId(preferences.getString("business_id", null));
        bean.setBusinessToken(preferences.getString("business_token", null));
        bean.setImAccountId(preferences.getLong("im_account_id", 0));
        bean.setImAccountToken(preferences.getString("im_account_token", null));
        bean.setState(preferences.getInt("state", AccountBean.OFFLINE));
        return bean;
    }

    public static void saveAccount(Context context, AccountBean bean) {
        PushPreferences preferences = PushPreferences.getInstance(context, PREFS);
        preferences.saveString("business_id", bean.getBusinessId());
        preferences.saveString("business_token", bean.getBusinessToken());
        preferences.saveLong("im_account_id", bean.getImAccountId());
        preferences.saveString("im_account_token", bean.getImAccountToken());
        preferences.saveInt("state", bean.getState());
    }

    public static void clearAccount(Context context) {
        PushPreferences.getInstance(context, PREFS).clear();
    }
}
