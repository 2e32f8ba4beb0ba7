package com.brirevan.account.local.preference;

import android.content.Context;

import com.brirevan.common.shared.ShareToolManger;

/**
 * 登录相关的本地配置
 */
public class LoginPreference {

    /**
     * 上次登录的号码，登录页用它预填号码
     */
    public static void saveLastLoginNumber(Context context, String number) {
        ShareToolManger.getDefaultInstance(context).saveString("last.user", number);
    }

    /**
     * 当前账号是否已绑定手表
     */
    public static void saveHasBindWatch(Context context, boolean hasBindWatch) {
        ShareToolManger.getDefaultInstance(context).saveBoolean("has_bind_watch", hasBindWatch);
    }
}
