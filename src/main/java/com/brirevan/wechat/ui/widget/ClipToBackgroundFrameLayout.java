/*
 * Frame layout that clips its children to its own background's shape: children are drawn into an
 * offscreen layer that is composited back with SRC_ATOP, so they show only where the background
 * left pixels with alpha.
 */
package com.brirevan.wechat.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 按背景形状裁剪子View的FrameLayout
 */

public class ClipToBackgroundFrameLayout extends FrameLayout {
    
    private Paint paint;
    
    public ClipToBackgroundFrameLayout(@NonNull Context context) {
        super(context);
        init();
    }
    
    public ClipToBackgroundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public ClipToBackgroundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    @TargetApi(21)
    public ClipToBackgroundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    
    private void init() {
        // 开启硬件加速
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // View.draw paints the background before dispatchDraw; on restoreToCount the children's
        // layer is blended over it with SRC_ATOP, which takes alpha from the background.
        final int count = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), paint,
                Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(count);
    }
}
