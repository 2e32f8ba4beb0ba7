package com.brirevan.im.core.common.listener;

/**
 * 队列中的上一项完成，继续下一项
 */
public interface OnNextCallback {
    void onNext();
}
