package com.brirevan.wechat.common.util;

import android.content.Context;

import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.model.entities.db.Dialog;
import com.brirevan.wechat.model.impl.DialogServiceImpl;

/**
 * 当前会话一条文字消息允许的最大字节数（会话配置 textMaxByte）
 */
public class TextLengthUtil {

    /** 会话没有配置时的长度：按 140 字节分段发送 */
    private static final int DEFAULT_MAX_TEXT_LENGTH = 140;

    private TextLengthUtil() {
    }

    public static int getMaxTextLength(Context context, boolean isSingleChat) {
        Long dialogId = ChatManager.getInstance().getCurrentDialogId();
        Dialog dialog = dialogId == null ? null : DialogServiceImpl.getDialogService(context).findDialogById(dialogId);
        if (dialog == null || dialog.getTextMaxByte() <= 0) {
            return DEFAULT_MAX_TEXT_LENGTH;
        }
        return dialog.getTextMaxByte();
    }
}
