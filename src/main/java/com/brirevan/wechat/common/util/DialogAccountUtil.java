package com.brirevan.wechat.common.util;

import android.content.Context;

import com.brirevan.wechat.model.entities.db.DialogAccount;
import com.brirevan.wechat.model.impl.DialogAccountServiceImpl;

/**
 * 会话成员的显示名
 */
public class DialogAccountUtil {

    private DialogAccountUtil() {
    }

    /**
     * 成员的备注名；没有名字时为手表或用户的默认名，成员为空时为空串。
     * 单聊与群聊的显示名相同，groupChat 只说明调用方所在的会话类型。
     */
    public static String getAccountDisplayName(Context context, DialogAccount account, boolean groupChat) {
        return DialogAccountServiceImpl.getInstance(context).getAccountDisplayName(account);
    }
}
