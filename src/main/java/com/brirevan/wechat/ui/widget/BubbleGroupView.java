/*
 * Draws a LinearLayout's background and children clipped to a chat-bubble shape: a rounded
 * rectangle plus a small curved tail near the top on the right or left side. Sizes, colors and the
 * tail side come from the BubbleView styled attributes in init and from the setters. On each size
 * change computeTailPoints and updateMask render the shape into a mask bitmap. dispatchDraw then
 * paints the background and children into a layer, keeps only the pixels under the mask, and
 * strokes the outline on top. setRightPop and setRoundRadius only store values, so updateView must
 * follow to re-apply padding, rebuild the mask and redraw.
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
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.brirevan.wechat.R;
import com.brirevan.widget.phone.stickyHeaderList.util.SizeConvertUtil;

public class BubbleGroupView extends LinearLayout {

    private Canvas mCanvas;
    private Bitmap mMask;
    private Path mBubblePath;
    private Path mTriangle;
    private Paint mPaint;
    private Paint mBorderPaint;
    /**
     * Control points of the two quadratic curves that form the tail; computeTailPoints sets them
     * from mWidth, which is 0 until onSizeChanged.
     */
    private PointF mPLB1;
    private PointF mPLB2;
    private RectF mBubbleRect;
    private PaintFlagsDrawFilter mDrawFilter;
    private PorterDuffXfermode mXfermode;

    private int mWidth;
    private int mHeight;

    // 尾部高度
    private int mTriangleHeight;

    private boolean mShowBorder;
    //边框颜色
    private int mBorderColor;

    /**
     * Strip on the tail side that lies outside the rounded rectangle for the tail to occupy; it is
     * also added to that side's padding.
     */
    private int mBlankSpaceWidth;
    private int mRoundRadius;

    private int mBackgroundColor;
    /**
     * Defaults to true, which puts the tail on the right edge.
     */
    private boolean mRightPop;
    private int mRightTextPadding;
    private int mLeftTextPadding;


    public BubbleGroupView(Context context) {
        this(context, null);
    }

    public BubbleGroupView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleGroupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.BubbleView);
        //背景色
        mBackgroundColor = typedArray.getColor(
                R.styleable.BubbleView_BubbleView_backgroundColor,
                Color.TRANSPARENT);

        mRightPop = typedArray.getBoolean(
                R.styleable.BubbleView_BubbleView_rightPop,
                true);
        //尖角宽度
        mBlankSpaceWidth = typedArray.getDimensionPixelOffset(
                R.styleable.BubbleView_BubbleView_blank_space_width,
                SizeConvertUtil.dpTopx(
                        getContext(),
                        7));
        //圆角
        mRoundRadius = typedArray.getDimensionPixelOffset(
                R.styleable.BubbleView_BubbleView_roundRadius,
                SizeConvertUtil.dpTopx(
                        context,
                        8));

        //文字与右边框的padding
        mRightTextPadding = typedArray.getDimensionPixelOffset(
                R.styleable.BubbleView_BubbleView_rightTextPadding,
                SizeConvertUtil.dpTopx(
                        context,
                        0));

        //文字与左边框的padding
        mLeftTextPadding = typedArray.getDimensionPixelOffset(
                R.styleable.BubbleView_BubbleView_leftTextPadding,
                SizeConvertUtil.dpTopx(
                        context,
                        0));

        //回收 TypedArray
        typedArray.recycle();
        mCanvas = new Canvas();
        mBubblePath = new Path();
        mTriangle = new Path();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStrokeWidth(0.5f);
        mBorderColor = getResources().getColor(R.color.color_999999);
        mBorderPaint.setColor(mBorderColor);

        mPLB1 = new PointF(0, 0);
        mPLB2 = new PointF(0, 0);

        mBubbleRect = new RectF();
        // DST_IN keeps what is already drawn only where the mask is opaque. mPaint keeps Paint's
        // default opaque black, so the mask is opaque inside the bubble.
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        // Clears no flags and adds anti-aliasing and bitmap filtering to every draw on the canvas
        // it is set on.
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Padding can be set now because the tail side is already known from the attributes.
        applyPadding(mRightTextPadding,mLeftTextPadding);
        mShowBorder = true;
        setLayerType(LAYER_TYPE_SOFTWARE,null);
    }

    private void computeTailPoints() {
        // The tip rises mTriangleHeight above the corner-radius line. The control points sit just
        // inside the outer edge on the tail side, one at the radius height and one below it; the
        // values are passed through dpTopx.
        mTriangleHeight = SizeConvertUtil.dpTopx(
                getContext(),
                3);
        if (mRightPop) {
            mPLB1.x = mWidth - SizeConvertUtil.dpTopx(
                    getContext(),
                    2);
            mPLB1.y = mRoundRadius;

            mPLB2.x = mWidth - SizeConvertUtil.dpTopx(
                    getContext(),
                    1);
            mPLB2.y = mRoundRadius + SizeConvertUtil.dpTopx(
                    getContext(),
                    6);
        } else {
            mPLB1.x = SizeConvertUtil.dpTopx(
                    getContext(),
                    2);
            mPLB1.y = mRoundRadius;

            mPLB2.x = SizeConvertUtil.dpTopx(
                    getContext(),
                    1);
            mPLB2.y = mRoundRadius + SizeConvertUtil.dpTopx(
                    getContext(),
                    6);
        }
    }

    public void setShowBorder(boolean isShow) {
        mShowBorder = isShow;
    }


    /**
     * Takes a color resource id, not a color. Ids <= 0 store 0, which makes drawBackground skip;
     * nothing is invalidated, so the change shows at the next redraw.
     */
    public void setLoadingBackColor(int loadingBackColor) {
        if (loadingBackColor <= 0) {
            mBackgroundColor = 0;
            return;
        }
        mBackgroundColor = getResources().getColor(loadingBackColor);
    }

    /**
     * Same contract as setLoadingBackColor; a stored 0 suppresses the outline in dispatchDraw, and
     * the paint keeps its old color.
     */
    public void setBorderColor(int loadingBackColor) {
        if (loadingBackColor <= 0) {
            mBorderColor = 0;
            return;
        }
        mBorderColor = getResources().getColor(loadingBackColor);
        mBorderPaint.setColor(mBorderColor);
    }

    private void applyPadding(int rightTextPadding, int leftTextPadding) {
        // Adds mBlankSpaceWidth to the padding on the tail side so children are laid out inside
        // the rounded rectangle rather than under the tail; top and bottom padding are kept.
        if (mRightPop) {
            setPadding(leftTextPadding, getPaddingTop(), rightTextPadding + mBlankSpaceWidth, getPaddingBottom());
        } else {
            setPadding(leftTextPadding + mBlankSpaceWidth, getPaddingTop(), rightTextPadding, getPaddingBottom());
        }
    }

    /**
     * Re-applies the padding and redraws. Once the view has a size, the tail points and mask are
     * rebuilt as well.
     */
    public void updateView(){
        applyPadding(mRightTextPadding,mLeftTextPadding);
        if (mWidth > 0 && mHeight > 0) {
            computeTailPoints();
            updateMask();
        }
        invalidate();
    }

    public void setRoundRadius(int roundRadius){
        // Passes the argument through dpTopx, whereas the XML attribute is read as pixels;
        // updateView is needed to redraw the mask.
        mRoundRadius = SizeConvertUtil.dpTopx(
                getContext(), roundRadius);
    }

    public void setRightPop(boolean mRightPop) {
        // Stores the value only; updateView is needed for the padding and the tail shape to
        // follow.
        this.mRightPop = mRightPop;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = h;
        mWidth = w;
        // Tail points depend on mWidth, so they are recomputed before the mask is redrawn.
        computeTailPoints();
        updateMask();
    }

    private void updateMask() {
        if (mWidth <= 0 || mHeight <= 0) {
            return;
        }
        // The previous mask is recycled before a bitmap of the new size replaces it.
        if (mMask != null && !mMask.isRecycled()) {
            mMask.recycle();
        }
        mMask = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        mCanvas.setBitmap(mMask);
        drawBubble(mCanvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.setDrawFilter(mDrawFilter);
        // The offscreen layer confines DST_IN to this view's own pixels; without it the mask would
        // also cut into whatever is drawn beneath in the window.
        int sc = canvas.saveLayerAlpha(0, 0, mWidth, mHeight,
                255, Canvas.ALL_SAVE_FLAG);
        drawBackground(canvas);
        super.dispatchDraw(canvas);
        mPaint.setXfermode(mXfermode);
        // Keeps the background and children only where the mask is opaque.
        canvas.drawBitmap(mMask, 0, 0, mPaint);
        mPaint.setXfermode(null);
        canvas.restoreToCount(sc);

        // The outline is stroked after the layer is restored, so the mask does not clip it.
        if (mShowBorder && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && mBorderColor != 0) {//android4.4以及以上
            canvas.drawPath(mBubblePath, mBorderPaint);
        }
    }

    private void  drawBackground(Canvas canvas) {
        if (mBackgroundColor != 0)
            canvas.drawColor(mBackgroundColor);
    }

    private void drawBubble(Canvas canvas) {
        mBubblePath.reset();
        mTriangle.reset();
        if (mRightPop) {
            // The rounded rectangle leaves out the blank strip on the tail side.
            mBubbleRect.set(0, 0, mWidth - mBlankSpaceWidth, mHeight);
        } else {
            mBubbleRect.set(mBlankSpaceWidth, 0, mWidth, mHeight);
        }
        mBubblePath.addRoundRect(mBubbleRect, mRoundRadius, mRoundRadius, Path.Direction.CW);

        // 画尾部的尖角
        if (mRightPop) {//右边
            // Example in px on the right side, with width 200, blank 7, radius 8, tail height 3,
            // and dpTopx returning its argument. The tail starts at (193, 8), bends around (198,
            // 8) up to the tip (200, 5), then bends around (199, 14) back to (193, 15).
            mTriangle.moveTo(mWidth - mBlankSpaceWidth, mRoundRadius);
            mTriangle.quadTo(mPLB1.x, mPLB1.y, mWidth, mRoundRadius - mTriangleHeight);
            mTriangle.quadTo(mPLB2.x, mPLB2.y, mWidth - mBlankSpaceWidth, mRoundRadius + mBlankSpaceWidth);
        } else {//左边
            mTriangle.moveTo(mBlankSpaceWidth, mRoundRadius);
            mTriangle.quadTo(mPLB1.x, mPLB1.y, 0, mRoundRadius - mTriangleHeight);
            mTriangle.quadTo(mPLB2.x, mPLB2.y, mBlankSpaceWidth, mRoundRadius + mBlankSpaceWidth);
        }

        mTriangle.close();
        // Path.op needs API 19 (KITKAT). There the shape becomes a true union, and the mask
        // receives the filled bubble plus its outline stroke.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mBubblePath.op(mTriangle, Path.Op.UNION);
            canvas.drawPath(mBubblePath, mPaint);
            canvas.drawPath(mBubblePath, mBorderPaint);
        } else {
            mBubblePath.addPath(mTriangle);
            canvas.drawPath(mTriangle, mPaint);
        }
    }
}
