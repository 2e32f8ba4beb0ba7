package com.brirevan.component.api.watch;

/**
 * 应用前后台切换监听
 */
public interface OnBackgroundStatusChangeListener {

    void onBackgroundStatusChange(boolean isBackground);
}
