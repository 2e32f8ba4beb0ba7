package com.brirevan.widget.phone.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 全局提示：init 传入应用 Context 后，任意线程都可弹出；新提示替换正在显示的提示。
 */
public class ToastUtil {

    private static Context appContext;
    private static Toast currentToast;
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static void toastNormal(CharSequence text, int duration) {
        show(text, duration);
    }

    /**
     * @param gravity 显示位置（Gravity）
     */
    public static void toastNormal(CharSequence text, int gravity, int duration) {
        show(text, gravity, duration);
    }

    public static void toastNormal(int resId, int duration) {
        if (appContext == null) {
            return;
        }
        show(appContext.getString(resId), duration);
    }

    /**
     * 操作失败的提示
     */
    public static void toastFail(CharSequence text, int duration) {
        show(text, duration);
    }

    private static void show(CharSequence text, int duration) {
        show(text, -1, duration);
    }

    private static void show(final CharSequence text, final int gravity, final int duration) {
        if (appContext == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    show(text, gravity, duration);
                }
            });
            return;
        }
        if (currentToast != null) {
            currentToast.cancel();
        }
        // Toast 只认 LENGTH_SHORT / LENGTH_LONG，其它时长按长短归入两者之一
        int length = duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        currentToast = Toast.makeText(appContext, text, length);
        if (gravity != -1) {
            currentToast.setGravity(gravity, 0, 0);
        }
        currentToast.show();
    }
}
