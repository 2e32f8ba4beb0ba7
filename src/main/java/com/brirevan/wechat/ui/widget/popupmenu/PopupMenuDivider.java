/*
 * Separates popup menu rows with a one-pixel grey line above every row except adapter position 0.
 * getItemOffsets reserves that pixel above each such row, and onDraw paints the line into the
 * reserved gap. The line spans the list width inside its horizontal padding.
 */
package com.brirevan.wechat.ui.widget.popupmenu;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * PopupMenu菜单项之间的分割线
 */
class PopupMenuDivider extends RecyclerView.ItemDecoration {

    private final int dividerHeight = 1;

    private final Drawable divider;

    PopupMenuDivider() {
        divider = new ColorDrawable(0xFFCCCCCC);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!shouldDrawDivider(parent, child)) {
                continue;
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line's bottom is the row's top edge minus its top margin, so it fills the
            // one-pixel offset instead of covering the row.
            final int bottom = child.getTop() - params.topMargin;
            final int top = bottom - dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!shouldDrawDivider(parent, view)) {
            return;
        }

        outRect.top = dividerHeight;
    }

    private boolean shouldDrawDivider(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        // Only the first row gets no line; a view whose adapter position cannot be resolved still
        // gets one.
        if (position == 0) {
            return false;
        }

        return true;
    }

}
