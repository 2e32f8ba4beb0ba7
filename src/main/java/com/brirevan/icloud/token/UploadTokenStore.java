package com.brirevan.icloud.token;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按手表保存最近获取的上传凭证（UploadTokenBean 的 json）
 */
public class UploadTokenStore {

    private static final String PREFS_NAME = "icloud_upload_token";
    private static final String KEY_PREFIX = "upload_token_";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 保存的凭证 json，没有时为 null
     */
    public static String getUploadToken(Context context, int watchId) {
        return prefs(context).getString(KEY_PREFIX + watchId, null);
    }

    public static void saveUploadToken(Context context, int watchId, String tokenJson) {
        prefs(context).edit().putString(KEY_PREFIX + watchId, tokenJson).apply();
    }
}
