/*
 * Lays out a frame from view_slider_window whose left and right margins mark a selected window,
 * and lets the user drag either edge of that frame. Touches near an edge are intercepted from
 * child views, and each MOVE event shifts the matching margin within limits set by selectionWidth.
 * Each resulting relayout of the frame fires a layout-change callback. That callback converts the
 * frame's pixel edges to startProgress and endProgress on a 0..maxProgress scale and reports them
 * to the listener, between onSlideStart and onSlideEnd.
 */
package com.brirevan.wechat.ui.video;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brirevan.wechat.R;

/**
 * 带有滑窗的滑块
 */

public class SliderWindowView extends ConstraintLayout {

  private static final int DRAG_NONE = 0;
  private static final int DRAG_LEFT = -1;
  private static final int DRAG_RIGHT = 1;

  /**
   * Half-width, in pixels, of each edge's touch box; the box also extends this far above and below
   * the frame.
   */
  private static final int TOUCH_SLOP = 100;

  private final Rect tempRect = new Rect();

  private int minProgress = 0;
  private int maxProgress = 0;
  private int startProgress = 0;
  private int endProgress = 0;

  /**
   * Which edge the current gesture moves; set on ACTION_DOWN and reset to DRAG_NONE on UP or
   * CANCEL.
   */
  private int dragMode = DRAG_NONE;
  private int lastX = 0;
  /**
   * Largest allowed sum of left and right margin, so the frame never narrows below getWidth()
   * minus this value, which corresponds to minProgress.
   */
  private int selectionWidth;

  private FrameLayout sliderFrame;

  private SliderWindowListener listener;

  public SliderWindowView(@NonNull Context context) {
    super(context);
    init();
  }

  public SliderWindowView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public SliderWindowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    inflate(getContext(), R.layout.view_slider_window, this);
    sliderFrame = findViewById(R.id.fl_slider_window);
    // Progress comes from the frame's laid-out edges, so it changes only after a margin change has
    // gone through layout, not during the MOVE event itself.
    OnLayoutChangeListener listener = new OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                 int oldTop, int oldRight, int oldBottom) {
        if (left != oldLeft || right != oldRight) {
          updateProgress(left, right);
          if (SliderWindowView.this.listener != null) {
            SliderWindowView.this.listener.onSlideProgress(SliderWindowView.this, startProgress, endProgress);
          }
        }
      }
    };
    sliderFrame.addOnLayoutChangeListener(listener);
  }


  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    if (changed) { // 计算起始末尾坐标
      updateSelectionWidth();
    }
    super.onLayout(changed, left, top, right, bottom);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // Takes the gesture from child views only when it starts inside an edge's touch box; other
    // touches pass through to the children.
    return hitTestDragHandle((int) event.getX(), (int) event.getY()) != DRAG_NONE;
  }

  private int hitTestDragHandle(int x, int y) {
    int left = sliderFrame.getLeft();
    int right = sliderFrame.getRight();
    int top = sliderFrame.getTop();
    int bottom = sliderFrame.getBottom();

    // Left is tested first, so when the frame is narrower than twice TOUCH_SLOP and the boxes
    // overlap, a touch in the overlap drags the left edge.
    tempRect.set(left - TOUCH_SLOP, top - TOUCH_SLOP, left + TOUCH_SLOP, bottom + TOUCH_SLOP);
    if (tempRect.contains(x, y)) {
      return DRAG_LEFT;
    }

    tempRect.set(right - TOUCH_SLOP, top - TOUCH_SLOP, right + TOUCH_SLOP, bottom + TOUCH_SLOP);
    if (tempRect.contains(x, y)) {
      return DRAG_RIGHT;
    }

    return DRAG_NONE;
  }


  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int x = (int) event.getX();
    int y = (int) event.getY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        dragMode = hitTestDragHandle(x, y);
        if (dragMode == DRAG_NONE) {
          // Returning false on DOWN means no later events of this gesture reach this view.
          return false;
        }
        lastX = x;
        if (listener != null) {
          listener.onSlideStart(this);
        }
        return true;
      case MotionEvent.ACTION_MOVE:
        MarginLayoutParams params = (MarginLayoutParams) sliderFrame.getLayoutParams();
        // dx is measured from the previous event, not from the DOWN position, because lastX is
        // updated after every move.
        int dx = x - lastX;
        if (dragMode == DRAG_LEFT) {
          // Clamped between 0 and selectionWidth minus the other margin; e.g. selectionWidth 900,
          // rightMargin 300, leftMargin 500 and dx +200 give min(600, 700) = 600.
          params.leftMargin = Math.min(selectionWidth - params.rightMargin,
              Math.max(0, params.leftMargin + dx));
        } else if (dragMode == DRAG_RIGHT) {
          // Moving right, with a positive dx, shrinks the right margin, hence the subtraction.
          params.rightMargin = Math.min(selectionWidth - params.leftMargin,
              Math.max(0, params.rightMargin - dx));
        }
        sliderFrame.setLayoutParams(params);
        lastX = x;
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        dragMode = DRAG_NONE;
        lastX = 0;
        if (listener != null) {
          listener.onSlideEnd(this);
        }
        return true;
    }
    return false;
  }

  public int getMinProgress() {
    return minProgress;
  }

  public void setMinProgress(int minProgress) {
    this.minProgress = minProgress;
    updateSelectionWidth();
    requestLayout();
    invalidate();
  }

  public int getMaxProgress() {
    return maxProgress;
  }

  public void setMaxProgress(int maxProgress) {
    this.maxProgress = maxProgress;
    updateSelectionWidth();
    // Before the first layout the width is 0, so progress is left for the layout callback to
    // compute.
    if (getWidth() > 0) {
      updateProgress(sliderFrame.getLeft(), sliderFrame.getRight());
    }
    requestLayout();
    invalidate();
  }

  private void updateProgress(int left, int right) {
    // Maps pixels to progress linearly: width 1000, maxProgress 30000 and left 200 give 6000.
    startProgress = (int) (left / (float) getWidth() * maxProgress);
    endProgress = (int) (right / (float) getWidth() * maxProgress);
  }

  private void updateSelectionWidth() {
    // Example: width 1000, minProgress 3000 and maxProgress 30000 give 1000 * 0.9 = 900, which
    // leaves at least 100 px for the frame.
    selectionWidth = (int) (getWidth() * ((maxProgress - minProgress) / (float) maxProgress));
  }

  public int getStartProgress() {
    return startProgress;
  }

  public int getEndProgress() {
    return endProgress;
  }

  public void setOnSlidingListener(SliderWindowListener listener) {
    this.listener = listener;
  }

  public interface SliderWindowListener {

    void onSlideStart(SliderWindowView windowView);

    void onSlideProgress(SliderWindowView windowView, int start, int end);

    void onSlideEnd(SliderWindowView windowView);

  }
}
