package com.brirevan.wechat.common.util;

import android.content.Context;

/**
 * 拍照时的对焦锁：拍照和前置摄像头时锁住自动对焦，后置摄像头预览时放开
 */
public class LockHelper {

    private static volatile LockHelper instance;

    private final CameraFocusController focusController;

    private LockHelper(Context context) {
        focusController = CameraFocusController.getInstance(context);
    }

    public static LockHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LockHelper.class) {
                if (instance == null) {
                    instance = new LockHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void acquireLock() {
        focusController.lockFocus();
    }

    public void releaseLock() {
        focusController.unlockFocus();
    }

    /**
     * 打开摄像头后先锁住，预览配置好后再按摄像头方向放开
     */
    public void closeLock() {
        focusController.lockFocus();
    }

    public void onStart() {
        focusController.onStart();
    }

    public void onStop() {
        focusController.onStop();
    }
}
