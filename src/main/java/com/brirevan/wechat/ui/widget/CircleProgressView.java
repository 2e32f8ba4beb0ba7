/*
 * Draws a translucent filled disc with a white outline and, when both progress and maxProgress are
 * non-zero, a white pie wedge that starts at 12 o'clock and sweeps clockwise in proportion to
 * progress / maxProgress. The one paint is restyled before each of the three draw calls, and each
 * setter invalidates so the next onDraw picks up the value.
 */
package com.brirevan.wechat.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 圆形的进度
 *
 */
public class CircleProgressView extends View {

    private static final int strokeColor = 0xFFFFFFFF;  //外边缘线条颜色
    private static final int fillColor = 0x59030303;    //填充部分颜色

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF arcBounds = new RectF();

    private int progress = 0;       //进度
    private int maxProgress = 0;    //设置最大进度

    public CircleProgressView(Context context) {
        super(context);
        init();
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        paint.setStrokeWidth(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        int width = getWidth();
        int height = getHeight();
        int centerX = width / 2;
        int centerY = height / 2;
        float strokeWidth = paint.getStrokeWidth();
        float halfStrokeWidth = strokeWidth / 2;
        // Inset by half the stroke so the outline stays inside the view: a 100 x 80 view with
        // stroke 3 gives centre (50, 40) and radius (int)(40 - 1.5) = 38.
        int radius = (int) (Math.min(centerX, centerY) - halfStrokeWidth);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(fillColor);
        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        canvas.drawCircle(centerX, centerY, radius, paint);
        
        // A zero progress or zero maximum skips the wedge, so the division below never runs with
        // maxProgress 0.
        if (progress == 0 || maxProgress == 0) {
            return;
        }

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(strokeColor);
        // Float division keeps fractions: progress 25 of 100 gives 90 degrees, a quarter wedge
        // from the top; useCenter true joins the arc to the centre, giving a pie slice rather than
        // a bare arc.
        float sweep = ((float)progress) / maxProgress * 360;
        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        canvas.drawArc(arcBounds, -90, sweep, true, paint);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }
}
