/*
 * Switches between taking every touch gesture and staying out of touch handling. When
 * setLayoutDispatch sets consumeTouch, onInterceptTouchEvent takes events away from the children
 * and ConstraintLayout's own handling processes them. When the flag is clear, interception falls
 * to the parent class and onTouchEvent returns false, so this layout never consumes a gesture
 * itself.
 */
package com.brirevan.wechat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public class CustomConstraintLayout extends ConstraintLayout {
    private boolean consumeTouch = false;

    public CustomConstraintLayout(Context context) {
        super(context);
    }

    public CustomConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (consumeTouch){
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (consumeTouch){
            return super.onTouchEvent(event);
        }
        return false;
    }

    public void setLayoutDispatch(boolean consume) {
        this.consumeTouch = consume;
    }
}
