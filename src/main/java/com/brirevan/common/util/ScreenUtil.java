package com.brirevan.common.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸与全屏
 */
public class ScreenUtil {

    /** 长宽比达到该值算长屏（如 18:9） */
    private static final float MAX_ASPECT = 1.86f;

    public static int getPxWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getPxHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenHeight(Context context) {
        return getPxHeight(context);
    }

    /**
     * 状态栏高度（像素）
     */
    public static int getStatusBarPxHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 长屏手机（高宽比不小于 1.86）
     */
    public static boolean isMaxAspect(Context context) {
        DisplayMetrics dm = metrics(context);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        return shortSide > 0 && (float) longSide / shortSide >= MAX_ASPECT;
    }

    /**
     * 宽屏（横向比纵向宽，如平板或横屏）
     */
    public static boolean isWideScreen(Context context) {
        DisplayMetrics dm = metrics(context);
        return dm.widthPixels > dm.heightPixels;
    }

    /**
     * 隐藏状态栏，全屏显示
     */
    public static void fullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
