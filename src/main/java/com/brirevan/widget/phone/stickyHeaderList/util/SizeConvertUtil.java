package com.brirevan.widget.phone.stickyHeaderList.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp、sp 与像素的换算
 */
public class SizeConvertUtil {

    public static int dpTopx(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int spTopx(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
