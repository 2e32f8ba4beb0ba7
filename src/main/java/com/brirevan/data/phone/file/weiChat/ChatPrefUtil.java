package com.brirevan.data.phone.file.weiChat;

import android.content.Context;

/**
 * 微聊各会话未发送的草稿文字
 */
public class ChatPrefUtil {
    private static final String NAME = "weichat_draft";
    private static final String KEY_PREFIX = "text_content_";

    public static void saveTextContent(Context context, Long dialogId, String text) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_PREFIX + dialogId, text).apply();
    }

    /**
     * 没有草稿时返回空串
     */
    public static String getTextContent(Context context, Long dialogId) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(KEY_PREFIX + dialogId, "");
    }
}
