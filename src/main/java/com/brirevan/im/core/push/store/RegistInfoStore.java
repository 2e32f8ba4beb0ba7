package com.brirevan.im.core.push.store;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.im.core.push.store.entity.RegistInfo;

/**
 * 注册信息的保存；未注册时 loadRegistInfo 返回 null
 */
public class RegistInfoStore {

    public static RegistInfo loadRegistInfo(Context context) {
        PushPreferences preferences = PushPreferences.getInstance(context);
        long registId = preferences.getLong("regist_id", 0);
        String registToken = preferences.getString("regist_token", null);
        if (registId == 0 || TextUtils.isEmpty(registToken)) {
            return null;
        }
        return new RegistInfo(registId, registToken);
    }

    public static void saveRegistInfo(Context context, long registId, String registToken) {
        PushPreferences preferences = PushPreferences.getInstance(context);
        preferences.saveLong("regist_id", registId);
        preferences.saveString("regist_token", registToken);
    }

    public static void clearRegistInfo(Context context) {
        PushPreferences preferences = PushPreferences.getInstance(context);
        preferences.remove("regist_id");
        preferences.remove("regist_token");
    }
}
