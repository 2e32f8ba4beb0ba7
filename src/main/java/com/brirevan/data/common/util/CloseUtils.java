package com.brirevan.data.common.util;

import com.brirevan.log.LogUtil;

import java.io.Closeable;
import java.io.IOException;

/**
 * 关闭 IO，忽略空值，出错只记日志
 */
public class CloseUtils {

    public static void closeIO(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    LogUtil.e("CloseUtils", e);
                }
            }
        }
    }
}
