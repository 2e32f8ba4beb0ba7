package com.brirevan.watch.util;

import android.content.Context;

/**
 * dp 换算为像素
 */
public class DimenUtil {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
