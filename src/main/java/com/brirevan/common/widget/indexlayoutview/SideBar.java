/*
 * Draws a vertical column of index labels, highlights the touched label with a filled circle, and
 * reports touches to a listener and to the parent view. setIndex supplies the labels and triggers
 * a redraw. dispatchTouchEvent maps the touch height to a slot and passes it to
 * scrollAndDrawBubble, which notifies the listener, asks the parent to draw its bubble, stores the
 * slot in choose and redraws. On finger up the highlight is cleared and the bubble dismissed. The
 * parent must be an IndexLayout, because it is cast without a check.
 */
package com.brirevan.common.widget.indexlayoutview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brirevan.common.R;
import com.brirevan.common.util.ResUtil;
import com.brirevan.widget.utils.util.DimenUtil;

/**
 * 右侧字母列表的索引
 */
public class SideBar extends View {
    private String[] index = new String[]{""};
    private String[] rightIndex = new String[]{""};
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Holds the highlighted slot; -1 means nothing is highlighted.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private Paint bgPaint = new Paint();
    private int circle;
    public static final int STROKE_NUMBER_MAX = 25;
    private boolean isStrokeSort;

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        circle = DimenUtil.dp2Px(context, 9);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context) {
        this(context, null);
    }


    /**
     * In stroke mode every entry must parse as an integer, or Integer.valueOf throws
     * NumberFormatException. The passed array is stored directly, so the "#" replacements also
     * show up in the caller's array.
     */
    public void setIndex(Activity activity, boolean isStrokeSort, String[] index) {
        this.index = index;
        this.isStrokeSort = isStrokeSort;
        if (isStrokeSort) {
            // Cloned before the loop, so rightIndex becomes a separate array holding the listener
            // texts while index keeps the drawn labels.
            rightIndex = index.clone();
            for (int i = 0; i < index.length; i++) {
                if (Integer.valueOf(index[i]).equals(Integer.MAX_VALUE)) {
                    rightIndex[i] = "#";
                    this.index[i] = "#";
                } else if (Integer.valueOf(index[i]).equals(STROKE_NUMBER_MAX)) {
                    rightIndex[i] = "25" + ResUtil.getString(activity, R.string.contact_stroke_title);
                } else {
                    rightIndex[i] = index[i] + ResUtil.getString(activity, R.string.contact_stroke_title_more);
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reserves 20dp, and the 10dp added to yPos centers the column in it. For example, 520px
        // left for 26 labels gives singleHeight 20, so slot 3 is centered at 70px plus 10dp.
        int height = getHeight() - dp2px(20);
        int width = getWidth();
        float singleHeight = ((float) height) / index.length;
        for (int i = 0; i < index.length; i++) {
            paint.setColor(getResources().getColor(R.color.color_888888));
            paint.setAntiAlias(true);
            paint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.text_size_13sp));
            if (i == choose) {
                paint.setColor(Color.parseColor("#ffffff"));
                paint.setFakeBoldText(true);
            }
            if (index[i] != null) {
                float xPos = width / 2f - paint.measureText(index[i]) / 2;
                float yPos = singleHeight * i + singleHeight / 2 + dp2px(10);
                if (i == choose) {
                    bgPaint.setColor(Color.parseColor("#ff9e00"));
                    canvas.drawCircle(width / 2, yPos, circle, bgPaint);
                }
                drawTextInCenter(canvas, index[i], xPos, yPos);
                // Resets both paints after each drawn label so the highlight color and bold text
                // do not carry into the next one; the loop then sets the color, anti-aliasing and
                // size again.
                paint.reset();
                bgPaint.reset();
            }
        }
    }

    private void drawTextInCenter(Canvas canvas, String text, float xAxis, float yAxis) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Moves the baseline down so the glyphs sit centered on yAxis. The clamps below keep the
        // text inside the view's top and bottom.
        float yOffset = paint.getFontSpacing() / 2 - fontMetrics.descent;
        float offsetYAxis = yAxis + yOffset;
        if (offsetYAxis < -fontMetrics.ascent - fontMetrics.descent) {
            offsetYAxis = -fontMetrics.ascent - fontMetrics.descent;
        }
        if (offsetYAxis > getHeight()) {
            offsetYAxis = getHeight();
        }
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, xAxis, offsetYAxis, paint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldChoose = choose;
        // Slots are taken over the full view height. For example, y=300 in a 600px view with 26
        // labels gives c=13; an out-of-range c is ignored below.
        int c = (int) (y / getHeight() * index.length);
        switch (action) {
            case MotionEvent.ACTION_UP:
                choose = -1;
                ((IndexLayout) getParent()).dismissCircle();
                invalidate();
                break;
            default:
                // Only a change of slot notifies, so moving within one slot does not repeat the
                // callbacks.
                if (oldChoose != c) {
                    if (c >= 0 && c < index.length) {
                        scrollAndDrawBubble(event.getY(), c);
                    }
                }
        }
        // Consumes every event so the view keeps receiving moves and the final up.
        return true;
    }

    private void scrollAndDrawBubble(float y, int newChoose) {
        if (isStrokeSort) {
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(rightIndex[newChoose]);
            }
        } else {
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(index[newChoose]);
            }
        }
        ((IndexLayout) getParent()).drawCircle(y, index[newChoose]);
        choose = newChoose;
        invalidate();
    }

    private int dp2px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; for example, 10dp at density 3 gives 30.5, which
        // truncates to 30.
        return (int) (dp * scale + 0.5f);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * Receives the rightIndex text in stroke mode and the drawn label otherwise.
     */
    public interface OnTouchingLetterChangedListener{
        void onTouchingLetterChanged(String s);
    }
}
