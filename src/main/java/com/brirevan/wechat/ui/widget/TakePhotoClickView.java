package com.brirevan.wechat.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 拍照按钮：外圈白环、内圈实心圆；按下时内圈缩小，抬起时通知开始拍照
 */
public class TakePhotoClickView extends View {

    private static final float INNER_RATIO = 0.8f;
    private static final float PRESSED_RATIO = 0.6f;
    private static final long RELEASE_DELAY_MS = 150;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float innerRatio = INNER_RATIO;
    private PhotoViewListener photoViewListener;

    public interface PhotoViewListener {
        void onReleaseStart();

        void onReleaseEnd();
    }

    public TakePhotoClickView(Context context) {
        this(context, null);
    }

    public TakePhotoClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    public void setPhotoViewListener(PhotoViewListener listener) {
        this.photoViewListener = listener;
    }

    public void resetInnerDiameter() {
        innerRatio = INNER_RATIO;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        ringPaint.setStrokeWidth(radius * 0.08f);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * 0.95f, ringPaint);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * innerRatio, innerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                innerRatio = PRESSED_RATIO;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                if (photoViewListener != null) {
                    photoViewListener.onReleaseStart();
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (photoViewListener != null) {
                            photoViewListener.onReleaseEnd();
                        }
                    }
                }, RELEASE_DELAY_MS);
                return true;
            case MotionEvent.ACTION_CANCEL:
                resetInnerDiameter();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
