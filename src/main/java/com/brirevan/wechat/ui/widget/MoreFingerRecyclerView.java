/*
 * A RecyclerView that, as soon as any event carries two or more pointers, asks its ancestors not
 * to intercept touches for the rest of the gesture. This stops an outer container from taking over
 * a multi-finger zoom inside an item.
 */
package com.brirevan.wechat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 功能：多根手指放大图片,兼容图片放大回弹效果
 *
 */
public class MoreFingerRecyclerView extends RecyclerView {

    public MoreFingerRecyclerView(Context context) {
        super(context);
    }

    public MoreFingerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreFingerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置后续fragment禁止粘性事件生效
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int count = ev.getPointerCount();
        // Unlike the photo view, any action with two pointers qualifies, including the second
        // finger's ACTION_POINTER_DOWN.
        if (count >= 2) {
            requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
