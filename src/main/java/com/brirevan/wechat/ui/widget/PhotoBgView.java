/*
 * Draws a dark translucent panel one screen wide and four thirds of the screen width tall, with a
 * rounded frame near its middle whose inner area is made fully transparent, leaving only a thin
 * light border ring. initData sets up the paints and blend mode, then computeLayout derives the
 * rectangles from the screen width. onMeasure uses the derived size for AT_MOST dimensions. onDraw
 * recomputes the layout and then paints the layers in a fixed order.
 */
package com.brirevan.wechat.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.brirevan.widget.phone.stickyHeaderList.util.SizeConvertUtil;
import com.brirevan.widget.phone.utils.ScreenUtil;

/**
 *  照片墙背景视图
 *
 */
public class PhotoBgView extends View {
    private Paint backgroundPaint = new Paint();
    private Paint paint  = new Paint();
    private Paint borderPaint  = new Paint();
    /**
     * SRC_IN blend mode used to punch the inner rounded rectangle out of the layers drawn beneath
     * it.
     */
    private PorterDuffXfermode xfermode;
    private RectF outerRect, innerRect;
    private int radius, viewWidth, viewHeight;
    private float layoutHeight;
    int padding;
    private Context context;

    /**
     * Sets the context and runs initData, as the two-argument constructor does.
     */
    public PhotoBgView(Context context) {
        super(context);
        this.context = context;
        initData();
    }

    public PhotoBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initData();
    }

    public void initData(){
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.parseColor("#BF000000"));

        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#00ffffff"));

        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.parseColor("#33ffffff"));

        // Padding must be set before computeLayout runs, because innerRect is inset by it.
        padding = SizeConvertUtil.dpTopx(context, 5);

        // The view is given its own layer so the blend mode in drawContent acts on this view's
        // pixels only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setLayerType(LAYER_TYPE_HARDWARE,null);
        }else {
            setLayerType(LAYER_TYPE_SOFTWARE,null);
        }

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        computeLayout();
    }

    /**
     * 设置尺寸数据
     */
    private void computeLayout(){
        float vWidth = ScreenUtil.getPxWidth(context);
        // Example: with a 1080 px wide screen, the height is 1440 px.
        layoutHeight = vWidth * 4 / 3;
        float rectWidth = ScreenUtil.getPxWidth(context);
        float rectHeight = rectWidth * 9 / 8;

        // Both widths equal the screen width, so left is always 0.
        float left = (vWidth - rectWidth) / 2;
        // This centres the frame vertically. With a 1080 px width, the frame is 1215 px tall and
        // top is (1440 - 1215) / 2 = 112.5.
        float top = (layoutHeight - rectHeight) / 2;
        viewWidth = (int) vWidth;
        viewHeight = (int) layoutHeight;

        outerRect = new RectF(left, top, left + rectWidth, top + rectHeight);
        radius = SizeConvertUtil.dpTopx(context, 12);

        innerRect = new RectF(outerRect.left + padding, outerRect.top + padding, outerRect.right - padding, outerRect.bottom - padding);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // If neither mode is AT_MOST, the size from super.onMeasure is kept.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(viewWidth, viewHeight);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(viewWidth, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, viewHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layout is recomputed on every draw, so it follows the current screen width.
        computeLayout();
        drawContent(canvas);
    }

    /**
     * 绘制内容
     * @param canvas
     */
    private void drawContent(Canvas canvas){
        // The dark background covers the full canvas width but only down to layoutHeight.
        canvas.drawRect(0, 0, canvas.getWidth(), layoutHeight, backgroundPaint);
        paint.setXfermode(xfermode);
        canvas.drawRoundRect(outerRect, radius, radius, borderPaint);
        // The transparent paint with SRC_IN clears everything inside innerRect, so only a
        // padding-wide band of the border colour remains visible.
        canvas.drawRoundRect(innerRect, radius, radius, paint);
    }
}
