package com.brirevan.data.phone.database.ormlite.util;

import android.content.Context;
import android.provider.Settings;

import com.brirevan.data.phone.database.ormlite.SqlDatabaseManager;
import com.brirevan.watch.util.Md5Util;

/**
 * 数据库加密密码：由应用包名和设备的 ANDROID_ID 得出，同一设备上的同一应用每次相同。
 */
public class EncryptDatabaseUtil {

    public static String getPassword() {
        Context context = SqlDatabaseManager.getInstance().getContext();
        if (context == null) {
            throw new IllegalStateException("SqlDatabaseManager is not initialized");
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return Md5Util.md5(context.getPackageName() + ":" + androidId);
    }
}
