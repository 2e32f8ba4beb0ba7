package com.brirevan.wechat.ui.widget.inputmethod.function;

import android.app.Activity;

/**
 * 输入面板“更多”里的一项功能：名字、图标，点击时执行
 */
public interface ChatFunction extends IChatFunction {

    void execute(Activity activity);
}
