package com.brirevan.widget.phone.editText;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 右侧带图标（如清空）的输入框：点到右侧图标时交给 RightIconClickListener
 */
@SuppressLint("AppCompatCustomView")
public class BaseEditText extends EditText {

    private RightIconClickListener rightIconClickListener;

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRightIconClickListener(RightIconClickListener listener) {
        this.rightIconClickListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && rightIconClickListener != null) {
            Drawable right = getCompoundDrawables()[2];
            if (right != null && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
                Boolean handled = rightIconClickListener.onRightIconClick();
                if (handled != null && handled) {
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 右侧图标被点击
     */
    public interface RightIconClickListener {
        /**
         * @return 是否已处理（已处理时不再当作普通点击）
         */
        Boolean onRightIconClick();
    }
}
