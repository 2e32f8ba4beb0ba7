package com.brirevan.wechat.ui.widget.inputmethod.function;

import android.app.Activity;
import android.content.Context;

/**
 * 输入面板功能的基类：持有上下文，执行即响应点击
 */
public abstract class ChatFunctions implements ChatFunction {

    protected final Context context;

    protected ChatFunctions(Context context) {
        this.context = context;
    }

    @Override
    public void execute(Activity activity) {
        onClick(activity);
    }
}
