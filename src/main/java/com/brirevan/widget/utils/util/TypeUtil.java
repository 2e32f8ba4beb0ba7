package com.brirevan.widget.utils.util;

import android.content.Context;

/**
 * 显示语言的判断
 */
public class TypeUtil {

    public static boolean isZhLanguage(Context context) {
        return "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
