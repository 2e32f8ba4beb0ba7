package com.brirevan.widget.phone.utils;

import android.content.Context;

/**
 * 屏幕尺寸（与 com.brirevan.common.util.ScreenUtil 相同）
 */
public class ScreenUtil {

    public static int getPxWidth(Context context) {
        return com.brirevan.common.util.ScreenUtil.getPxWidth(context);
    }

    public static int getPxHeight(Context context) {
        return com.brirevan.common.util.ScreenUtil.getPxHeight(context);
    }
}
