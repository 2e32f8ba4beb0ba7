/*
 * Shows a Fresco SimpleDraweeView image with rounded corners by masking the view's own drawing. On
 * each size change, a rounded-rectangle mask bitmap of the view's size is built. onDraw draws an
 * optional background colour and the image into an offscreen layer. It then blends the mask over
 * them with DST_IN, so pixels outside the rounded shape become transparent. The corner radius and
 * background colour come from BubbleView styled attributes, or from the setters.
 */
package com.brirevan.wechat.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirevan.wechat.R;
import com.brirevan.widget.phone.stickyHeaderList.util.SizeConvertUtil;

/**
 *  用于实现圆角
 *
 */
public class RoundCornerSimpleDraweeView extends SimpleDraweeView {

    private Paint mPaint;
    private int mHeight;
    private int mWidth;

    private Canvas maskCanvas;
    private Bitmap maskBitmap;
    private Path maskPath;

    /** 用来画矩形 */
    private RectF rect;

    /** 要处理的圆角半径 */
    private int roundRadius;

    /** 加载时的背景色 */
    private int backgroundColor;

    /** 圆角遮罩的混合模式 */
    private PorterDuffXfermode xfermode;

    /**
     * Adds anti-aliasing and bitmap filtering to every paint used on the canvas in onDraw.
     */
    private PaintFlagsDrawFilter drawFilter;

    public RoundCornerSimpleDraweeView(Context context) {
        this(context,null);
    }

    public RoundCornerSimpleDraweeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RoundCornerSimpleDraweeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context,attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BubbleView);
        backgroundColor = typedArray.getColor(R.styleable.BubbleView_BubbleView_backgroundColor, Color.TRANSPARENT);
        // Defaults to 8 dp when the attribute is absent.
        roundRadius = typedArray.getDimensionPixelOffset(R.styleable.BubbleView_BubbleView_roundRadius, SizeConvertUtil.dpTopx(context,8));
        typedArray.recycle();
        maskPath = new Path();
        maskCanvas = new Canvas();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rect = new RectF();

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // Software layer type for the view.
        setLayerType(View.LAYER_TYPE_SOFTWARE,null);
    }

    public void setLoadingBackColor(int backColor){
        // The argument is a colour resource id rather than a colour value; zero or a negative id
        // means no background.
        if(backColor <= 0){
            backgroundColor = Color.TRANSPARENT;
            return;
        }
        this.backgroundColor = getResources().getColor(backColor);
    }

    /**
     * 刷新视图
     */
    public void updateView(){
        invalidate();
    }

    /**
     * 设置圆角矩形半径
     * @param radiusDp
     */
    public void setRoundRadius(int radiusDp){
        // The mask uses this radius only when updateMaskBitmap next runs, which happens on a size
        // change.
        roundRadius = SizeConvertUtil.dpTopx(getContext(),radiusDp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mHeight = h;
        mWidth = w;

        updateMaskBitmap();
    }

    /**
     * 创建或更新圆角遮罩位图
     */
    private void updateMaskBitmap(){
        // A zero-sized view gets no mask, and onDraw then skips the masking step.
        if(mWidth <= 0 || mHeight <= 0){
            return;
        }

        // Frees the previous mask before a new one of the new size replaces it.
        if(maskBitmap != null && !maskBitmap.isRecycled()){
            maskBitmap.recycle();
        }

        maskBitmap = Bitmap.createBitmap(mWidth,mHeight, Bitmap.Config.ARGB_8888);

        maskCanvas.setBitmap(maskBitmap);
        drawRoundMask(maskCanvas);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        /** 开启抗锯齿和位图过滤 */
        canvas.setDrawFilter(drawFilter);

        // Draws into an offscreen layer so that DST_IN trims only this view's background and
        // image, not whatever lies under the view.
        int layerCount = canvas.saveLayerAlpha(0, 0, mWidth, mHeight, 255, Canvas.ALL_SAVE_FLAG);

        drawBackground(canvas);

        /** 绘制图片 */
        super.onDraw(canvas);

        /** 绘制圆角 */
        mPaint.setXfermode(xfermode);

        if(maskBitmap != null){
            // DST_IN keeps the already drawn pixels only where the mask is opaque, so the corners
            // outside the rounded rectangle become transparent.
            canvas.drawBitmap(maskBitmap,0,0,mPaint);
        }
        // Clearing the mode matters because drawRoundMask uses the same paint and must draw the
        // mask shape normally.
        mPaint.setXfermode(null);
        canvas.restoreToCount(layerCount);
    }

    private void drawBackground(Canvas canvas){
        if(backgroundColor != Color.TRANSPARENT){
            canvas.drawColor(backgroundColor);
        }
    }

    /**
     * 绘制圆角矩形
     * @param canvas
     */
    private void drawRoundMask(Canvas canvas){
        maskPath.reset();
        rect.set(0,0,mWidth,mHeight);
        maskPath.addRoundRect(rect,roundRadius,roundRadius, Path.Direction.CW);
        // Draws an opaque rounded rectangle filling the mask bitmap; the area outside it stays
        // transparent.
        canvas.drawPath(maskPath,mPaint);
    }


}
