package com.brirevan.data.common.database;

/**
 * 回调数据库监听；监听为空时什么也不做，失败原因包装为异常
 */
public class DbListenerUtil {

    public static void onSuccess(OnDbListener listener) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public static <T> void onSuccess(OnGetDbListener<T> listener, T data) {
        if (listener != null) {
            listener.onSuccess(data);
        }
    }

    public static void onFail(OnDbListener listener, String error) {
        if (listener != null) {
            listener.onFail(new Exception(error));
        }
    }

    public static <T> void onFail(OnGetDbListener<T> listener, String error) {
        if (listener != null) {
            listener.onFail(new Exception(error));
        }
    }
}
