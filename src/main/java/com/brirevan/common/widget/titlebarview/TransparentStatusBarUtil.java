package com.brirevan.common.widget.titlebarview;

import android.content.Context;

/**
 * 透明状态栏下，标题栏要让出的状态栏高度
 */
public class TransparentStatusBarUtil {

    public static int getStatusBarPxHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
