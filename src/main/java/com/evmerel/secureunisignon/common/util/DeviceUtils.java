package com.evmerel.secureunisignon.common.util;

import android.content.Context;
import android.provider.Settings;

import com.brirevan.common.util.SystemDateUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 设备信息与请求用到的工具方法
 */
public class DeviceUtils {

    /**
     * 设备id（ANDROID_ID）
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 按服务器校正过的当前时间，毫秒
     */
    public static String getTimestamp() {
        return String.valueOf(SystemDateUtil.getCurrentDate().getTime());
    }

    public static String convertStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            inputStream.close();
        }
        return out.toString("UTF-8");
    }
}
