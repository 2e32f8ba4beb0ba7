package com.brirevan.watch.util;

import java.io.Closeable;

/**
 * IO 辅助：关闭时忽略失败
 */
public class IoUtil {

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
