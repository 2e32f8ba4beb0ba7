/*
 * Thin static wrappers that persist account values through the default ShareToolManger store. Each
 * key is built from a fixed prefix plus the caller's type or id, so values for different types or
 * ids stay separate.
 */
package com.brirevan.account.prefs;

import android.content.Context;

import com.brirevan.common.shared.ShareToolManger;

public class AccountPrefs {

    public static void setCurrentId(Context context, String type, String id) {
        // The key is "current.id." plus type; for example, type "a" uses "current.id.a", so
        // getCurrentId must be given the same type to read the value back.
        ShareToolManger.getDefaultInstance(context).saveString("current.id." + type, id);
    }

    public static String getCurrentId(Context context, String type) {
        return ShareToolManger.getDefaultInstance(context).getString("current.id." + type);
    }


    /**
     * 设置开关状态
     */
    public static void setSwitchState(Context context, boolean state) {
        ShareToolManger.getDefaultInstance(context).saveBoolean("SWITCH_STATE", state);
    }


    /**
     * 开关状态，默认关闭
     */
    public static boolean getSwitchState(Context context) {
        // Returns false when nothing has been saved yet.
        return ShareToolManger.getDefaultInstance(context).getBoolean("SWITCH_STATE",false);
    }


    /**
     * 保存头像key
     */
    public static void setHeadKey(Context context, String id, String key) {
        // Stored per id under "headKey_" plus the id; getHeadKey builds the same key.
        ShareToolManger.getDefaultInstance(context).saveString("headKey_" + id, key);
    }

    /**
     * 获取头像key
     */
    public static String getHeadKey(Context context, String id) {
        return ShareToolManger.getDefaultInstance(context).getString("headKey_" + id);
    }
}
