/*
 * Lays out its children left to right, like a flow layout, and starts a new row when the next
 * child would exceed the available width. onMeasure walks the visible children to find the widest
 * row and the total of the row heights. onLayout repeats the walk with the final width to place
 * each child inside its margins. Both passes read lineSpacing and itemSpacing and cast child
 * params to MarginLayoutParams, which the generateLayoutParams overrides supply.
 */
package com.brirevan.wechat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class CrossGroupView extends ViewGroup {

  /**
   * Pixel gap between rows. Field initializers run after the View constructor, so getResources is
   * usable here. Adding this float to an int height truncates the sum.
   */
  protected float lineSpacing = dp2px(8);
  /**
   * Pixel amount that both passes subtract, not add, for each later item on a row, so those items
   * move closer together.
   */
  protected float itemSpacing = dp2px(8);

  public CrossGroupView (Context context) {
    this(context, null);
  }

  public CrossGroupView (Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CrossGroupView (Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    // 父容器给出的建议尺寸
    int suggestWidth = 0;
    int suggestHeight = 0;
    // 记录控件的本身尺寸
    int width = 0;
    int height = 0;
    // 每一行的尺寸
    int lineWidth = 0;
    int lineHeight = 0;
    // 当前摆放的元素个数
    int lineItemCount = 0;
    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = getChildAt(i);
      // 如果View没有显示的话，不参与布局测量
      if (child.getVisibility() == GONE) {
        // 但是需要特殊处理一下最后一个View
        if (i == childCount - 1) {
          // A gone last child skips the closing step at the end of the loop, so the open row's
          // height and width are committed here instead.
          height += lineHeight;
          width = Math.max(width, lineWidth);
        }
        continue;
      }

      measureChildWithMargins(child, widthMeasureSpec, 0,
          heightMeasureSpec, 0);
      ViewGroup.MarginLayoutParams layoutParams =
          (ViewGroup.MarginLayoutParams) child.getLayoutParams();
      // 当前元素布局需要的尺寸，需要包括外边距
      int childWidth =
          child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
      int childHeight =
          child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
      // Wrap test against the inner width. With itemSpacing 16px, an inner width of 300 and 100px
      // children, the row width goes 100, 184, 268; then 268+100-16=352 exceeds 300, so the fourth
      // child starts a new row.
      if (lineWidth + childWidth - (lineItemCount > 0 ? itemSpacing : 0) >
          widthSize - getPaddingLeft() - getPaddingRight()) {// 当前放置不下，换行
        // 宽度取行宽度的最大值
        width = Math.max(width, lineWidth);
        // 高度累加
        height += lineHeight + lineSpacing;
        // 重置行信息
        lineWidth = childWidth;
        lineHeight = childHeight;
        // 记录当前摆放元素个数
        lineItemCount = 0;
      } else {
        lineWidth = lineItemCount > 0 ?
            (int) (lineWidth + childWidth - itemSpacing) :
            lineWidth + childWidth;
        lineHeight = Math.max(lineHeight, childHeight);
      }
      // The last visible child closes its row; otherwise the final row's height would never be
      // added.
      if (i == childCount - 1) {
        width = Math.max(lineWidth, width);
        height += lineHeight;
      }

      // A wrap reset the counter to 0, so the wrapped child counts here as the first item of its
      // new row.
      lineItemCount++;
    }
    // 父容器给出的具体值
    if (widthMode == MeasureSpec.EXACTLY) {
      suggestWidth = widthSize;
    } else {
      // Modes other than EXACTLY use the content extent plus padding, with the spec size not
      // applied as a cap.
      suggestWidth = width + getPaddingLeft() + getPaddingRight();
    }
    // 具体的大小
    if (heightMode == MeasureSpec.EXACTLY) {
      suggestHeight = heightSize;
    } else {
      suggestHeight = height + getPaddingTop() + getPaddingBottom();
    }
    setMeasuredDimension(suggestWidth, suggestHeight);
  }

  @Override
  protected void onLayout (boolean changed, int l, int t, int r, int b) {
    // Wraps are tested against the final width r - l, so a child wraps when its margin box would
    // reach into the right padding.
    int actualViewWidth = r - l;
    int left = getPaddingLeft();
    int top = getPaddingTop();
    int childCount = getChildCount();
    // 这里拿到的child已经测量好了
    int lineHeight = 0;
    int lineItemCount = 0;
    for (int i = 0; i < childCount; i++) {
      View child = getChildAt(i);
      // 如果View没有显示的话，不参与布局测量
      if (child.getVisibility() == GONE) {
        continue;
      }
      ViewGroup.MarginLayoutParams layoutParams =
          (ViewGroup.MarginLayoutParams) child.getLayoutParams();
      int childWidth = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
      // 换行
      if (left + childWidth + getPaddingRight() > actualViewWidth) {
        left = getPaddingLeft();
        top += lineHeight + lineSpacing;
        lineHeight = 0;
        lineItemCount = 0;
      }
      child.layout(left + layoutParams.leftMargin, top + layoutParams.topMargin,
          left + layoutParams.leftMargin + child.getMeasuredWidth(),
          top + layoutParams.topMargin + child.getMeasuredHeight());
      left = left + childWidth;
      int childHeight =
          child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
      // left steps back by itemSpacing after each child, unless the row counter equals childCount
      // - 1.
      left = lineItemCount != childCount - 1 ? (int) (left - itemSpacing) : left;
      lineHeight = Math.max(lineHeight, childHeight);
      lineItemCount++;
    }

  }

  /**
   * 重写该方法，指定使用带的外边距的LayoutParams
   *
   * @param attrs AttributeSet
   * @return LayoutParams
   */
  @Override
  public LayoutParams generateLayoutParams (AttributeSet attrs) {
    // XML attributes are read into MarginLayoutParams, so layout_margin values reach the casts in
    // both passes.
    return new ViewGroup.MarginLayoutParams(getContext(), attrs);
  }

  @Override
  protected LayoutParams generateDefaultLayoutParams () {
    return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  }

  @Override
  protected LayoutParams generateLayoutParams (LayoutParams p) {
    return new ViewGroup.MarginLayoutParams(p);
  }

  public float dp2px (float dp) {
    // Uses the current display density; for example, 8dp becomes 16px at density 2.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
  }

}
