package com.brirevan.widget.utils.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp 转像素
 */
public class DimenUtil {

    public static int dp2Px(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
