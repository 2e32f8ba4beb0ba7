/*
 * Contract for a button action: a string resource for its label, a drawable resource for its icon,
 * and a click handler that receives the hosting Activity.
 */
package com.brirevan.wechat.ui.widget.inputmethod.function;

import android.app.Activity;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public interface IChatFunction {

    @StringRes
    int getNameResId();

    @DrawableRes
    int getIcon();

    /**
     * 功能按钮点击响应
     *
     * @param activity activity
     */
    void onClick(Activity activity);
}
