package com.brirevan.watch.util;

import com.brirevan.log.LogUtil;

import java.io.Closeable;
import java.io.IOException;

/**
 * 关闭流：close 依次关闭并记录失败，closeQuietly 忽略失败
 */
public class CloseUtil {
    private static final String TAG = "CloseUtil";

    public static void close(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                }
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // Closing is best effort here.
            }
        }
    }
}
