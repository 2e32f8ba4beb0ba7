package com.brirevan.wechat.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * 表情分页的圆点指示器：每页一个点，当前页的点高亮
 */
public class ViewPagerIndicator implements ViewPager.OnPageChangeListener {

    private static final int DOT_COLOR = 0xFFCCCCCC;
    private static final int DOT_SELECTED_COLOR = 0xFF666666;

    private final LinearLayout container;
    private final int count;

    public ViewPagerIndicator(Context context, LinearLayout container, int count) {
        this.container = container;
        this.count = count;
        container.removeAllViews();
        int size = (int) (6 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            dot.setLayoutParams(params);
            container.addView(dot);
        }
        select(0);
    }

    private void select(int position) {
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? DOT_SELECTED_COLOR : DOT_COLOR);
            container.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
