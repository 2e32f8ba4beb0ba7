/*
 * Gives press feedback to an image: on touch down it tints both the image drawable and the
 * background with a configured color and PorterDuff mode. The tint is cleared on up or cancel, or
 * on a single tap. Touch events go only to a GestureDetector, which turns taps into performClick
 * and long presses into performLongClick. Color and mode come from the ViewBgEffect attributes.
 */
package com.brirevan.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.brirevan.common.R;

/**
 * 类描述：    需要灰色选中效果的ImageView
 */
public class GrayImageView extends AppCompatImageView implements GestureDetector.OnGestureListener {
    /**
     * Tint applied while pressed; defaults to 0xffebebeb.
     */
    private int mAfterSelectColor;
    /**
     * Raw mode code from the duff_mode attribute, turned into a PorterDuff.Mode by getImageMode.
     */
    private Integer mDuffMode;
    private GestureDetector mGestureDetector;

    public GrayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, this);
        init(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clears the tint here as well, because gestures that end in a scroll or a long press
        // never reach onSingleTapUp.
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            removeFilter();
        }
        // super.onTouchEvent is not called, so clicks come only from the detector callbacks below.
        return mGestureDetector.onTouchEvent(event);
    }

    private void init(Context context, AttributeSet attrs) {
        mGestureDetector = new GestureDetector(context, this);
        if (null != attrs) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ViewBgEffect);
            // Default 1 maps to MULTIPLY.
            mDuffMode = ta.getInteger(R.styleable.ViewBgEffect_duff_mode, 1);
            mAfterSelectColor = ta.getColor(R.styleable.ViewBgEffect_after_select_color, 0xffebebeb);
            ta.recycle();
        }
    }

    private void setFilter() {
        Drawable drawableImage = getDrawable();
        if (drawableImage != null) {
            drawableImage.setColorFilter(mAfterSelectColor, getImageMode(mDuffMode));
        }
        Drawable drawableBg = getBackground();
        if (drawableBg != null) {
            drawableBg.setColorFilter(mAfterSelectColor, getImageMode(mDuffMode));
        }
    }

    private void removeFilter() {
        Drawable drawableImage = getDrawable();
        if (drawableImage != null) {
            drawableImage.clearColorFilter();
        }
        Drawable drawableBg = getBackground();
        if (drawableBg != null) {
            drawableBg.clearColorFilter();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        setFilter();
        // Returning true claims the gesture, so the following move and up events keep arriving.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        removeFilter();
        // Fires the view's click listener, since the normal touch handling is bypassed.
        performClick();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        performLongClick();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    private PorterDuff.Mode getImageMode(int mode) {
        PorterDuff.Mode porterDuffMode = null;
        // For example, 2 gives DST_ATOP, 3 gives SRC_ATOP, and 1 or any other value gives
        // MULTIPLY.
        switch (mode) {
            case 1:
                porterDuffMode = PorterDuff.Mode.MULTIPLY;
                break;
            case 2:
                porterDuffMode = PorterDuff.Mode.DST_ATOP;
                break;
            case 3:
                porterDuffMode = PorterDuff.Mode.SRC_ATOP;
                break;
            default:
                porterDuffMode = PorterDuff.Mode.MULTIPLY;
                break;
        }
        return porterDuffMode;
    }
}
