package com.brirevan.common.util;

import android.content.Context;

import com.brirevan.common.shared.ShareToolManger;

/**
 * 账号相关的本地标记
 */
public class AccountUtil {

    private static final String KEY_HAS_BIND_WATCH = "account.has.bind.watch";

    /**
     * 记下是否已绑定手表
     */
    public static void saveHasBindWatch(Context context, boolean hasBindWatch) {
        ShareToolManger.getDefaultInstance(context).saveBoolean(KEY_HAS_BIND_WATCH, hasBindWatch);
    }
}
