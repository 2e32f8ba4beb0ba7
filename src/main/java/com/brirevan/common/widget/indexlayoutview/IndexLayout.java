/*
 * Full-screen frame that holds a SideBar index bar and draws a letter bubble beside it. The
 * constructor inflates the bar and adds it as child 0. setIndexsList stores the labels and
 * computes the top of the first row, so that rows of textSpan each are centered on the screen
 * height. onLayout then pins the bar 12dp from the right at that top. drawCircle stores a touch
 * offset and a label and redraws a bubble bitmap with the label. dismissCircle hides the bubble
 * 150 ms later through a handler that holds only a weak reference.
 */
package com.brirevan.common.widget.indexlayoutview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brirevan.common.R;
import com.brirevan.common.util.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class IndexLayout extends FrameLayout {
    public static final int PADDING_TOP_BOTTOM_IN_SIDE_BAR = 10;

    /**
     * Bar width used only when placing the bar in onLayout.
     */
    private int indexBarWidth = dp2px(24);
    private List<String> indexs;
    private SideBar indexBarList;
    private boolean isShowCircle;
    private String indexName = "";
    private Paint mTxtPaint;
    /**
     * Top of the first index row in px; it stays 0 until setIndexsList, and while it is 0 onLayout
     * keeps the FrameLayout placement.
     */
    private float firstIndexPoiY;
    /**
     * Offset measured from firstIndexPoiY; dispatchDraw adds the two together.
     */
    private float touchYpivot;
    private Bitmap letterBubbleBitmap;
    /**
     * Height of one index row, 18dp.
     */
    private float textSpan;
    private int desiredWidth;
    private int desiredHeight;
    private Handler mHandler;

    /**
     * Message code for the delayed bubble dismissal.
     */
    private int whatDismiss = 0x101;

    public IndexLayout(Context context) {
        this(context, null);

    }

    public IndexLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public IndexLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Display size is read once here and serves as the desired size in onMeasure and as the
        // right edge in layout and drawing.
        desiredWidth = wm.getDefaultDisplay().getWidth();
        desiredHeight = wm.getDefaultDisplay().getHeight();
        textSpan = dp2px(18);
        letterBubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.contact_letter_bubble_bg);
        mTxtPaint = new Paint();
        mTxtPaint.setAntiAlias(true);
        // Fixed 80 px, not scaled by density.
        mTxtPaint.setTextSize(80);
        mTxtPaint.setColor(0xffffffff);
        mTxtPaint.setTextAlign(Paint.Align.CENTER);
        // Inflated with a null root, so the bar's layout params come from barParams instead of its
        // XML.
        indexBarList = (SideBar) LayoutInflater.from(getContext()).inflate(R.layout.view_right_letter_lv, null);
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        addView(indexBarList, barParams);
        mHandler = new MyHandler(this);

    }


    /**
     * Static with a weak reference, so a pending dismiss message does not keep the layout alive.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<IndexLayout> reference;

        MyHandler(IndexLayout layout) {
            reference = new WeakReference<>(layout);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IndexLayout layout = reference.get();
            if (layout == null) return;
            layout.isShowCircle = false;
            layout.invalidate();
            Log.e("qdx", "不显示圆");
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured against this view's own specs.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Passing 1 selects the horizontal padding for width; 0 selects the vertical padding for
        // height.
        setMeasuredDimension(measureSize(1, desiredWidth, widthMeasureSpec), measureSize(0, desiredHeight, heightMeasureSpec));
    }

    public int measureSize(int dimension, int desiredSize, int measureSpec) {
        int result;
        // 开始计算合适的长或宽
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST: // 需要计算合适的宽和高
                // Example: AT_MOST 1000, desired 1080 and padding 16+16 give min 1000 plus 32, so
                // 1032.
                result = Math.min(specSize, desiredSize); // 系统推算的期望值和自定义的期望值取小
                result = result + (dimension == 1 ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom());
                break;
            default:
                // UNSPECIFIED returns the desired size with no padding added.
                result = desiredSize;
                break;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int childCount = getChildCount();
        if (childCount < 1) return;
        // Child 0 is the side bar added in the constructor.
        View childAt = getChildAt(0);
        int barWidth = this.indexBarWidth;
        if (firstIndexPoiY != 0) {
            // Example at density 2 with a width of 1080: the bar spans x 1008 to 1056. With 20
            // rows of 36 px it is 720 px tall, plus 20 px above and below.
            childAt.layout(desiredWidth - barWidth - dp2px(12), (int) firstIndexPoiY - dp2px(PADDING_TOP_BOTTOM_IN_SIDE_BAR), desiredWidth - dp2px(12), (int) (firstIndexPoiY + indexs.size() * textSpan) + dp2px(PADDING_TOP_BOTTOM_IN_SIDE_BAR));
        }
    }

    public void setIndexsList(List<String> indexs) {
        this.indexs = indexs;
        // Example: height 1920 and 26 rows of 36 px give (1920 - 936) / 2 = 492.
        firstIndexPoiY = (ScreenUtil.getPxHeight(getContext()) - indexs.size() * textSpan) / 2;
        requestLayout();
    }


    /**
     * 显示这个圆圈布局
     */
    public void drawCircle(float touchYpivot, String indexName) {
        this.touchYpivot = touchYpivot;
        this.indexName = indexName;
        // Stays true until the handler's dismiss message clears it.
        isShowCircle = true;
        invalidate();
    }

    public void dismissCircle() {
        // Removing the pending message first makes repeated calls restart the 150 ms delay.
        mHandler.removeMessages(whatDismiss);
        mHandler.sendEmptyMessageDelayed(whatDismiss, 150);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the bubble appears on top of the bar.
        super.dispatchDraw(canvas);
        Log.e("qdx", "dispatchDraw" + isShowCircle);
        if (isShowCircle) {
            // The bubble's left edge is 123dp from the right, and its top is 25dp above the touch
            // row.
            canvas.drawBitmap(letterBubbleBitmap, desiredWidth - dp2px(123), (touchYpivot + firstIndexPoiY - dp2px(25)), null);
            // With centered alignment, the label is centered 97dp from the right, with its
            // baseline 9dp below the touch row.
            canvas.drawText(indexName, desiredWidth - dp2px(97), touchYpivot + firstIndexPoiY + dp2px(9), mTxtPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending dismiss so it cannot fire after detach.
        mHandler.removeMessages(whatDismiss);
    }


    public SideBar getIndexBar() {
        return indexBarList;
    }

    private int dp2px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest; for example 18dp at 2.625 gives 47.25 + 0.5 = 47.75, cast
        // to 47.
        return (int) (dp * scale + 0.5f);
    }

}
