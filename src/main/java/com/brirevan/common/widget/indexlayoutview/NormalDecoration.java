package com.brirevan.common.widget.indexlayoutview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 按首字母分组的列表头：每组第一项上方留出一条标题栏写组名，顶部的组名悬停
 */
public abstract class NormalDecoration extends RecyclerView.ItemDecoration {

    private final int headerHeight;
    private final int textPadding;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NormalDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (28 * density);
        textPadding = (int) (16 * density);
        backgroundPaint.setColor(0xFFF5F5F5);
        textPaint.setColor(0xFF888888);
        textPaint.setTextSize(14 * density);
    }

    /**
     * 第 pos 项所在组的组名，没有时为 null
     */
    public abstract String getHeaderName(int pos);

    public void setTextSize(int textSizePx) {
        textPaint.setTextSize(textSizePx);
    }

    private boolean isFirstInGroup(int pos) {
        String name = getHeaderName(pos);
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        return pos == 0 || !name.equals(getHeaderName(pos - 1));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        outRect.set(0, pos != RecyclerView.NO_POSITION && isFirstInGroup(pos) ? headerHeight : 0, 0, 0);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos == RecyclerView.NO_POSITION || !isFirstInGroup(pos)) {
                continue;
            }
            drawHeader(c, left, right, child.getTop() - headerHeight, getHeaderName(pos));
        }
        if (parent.getChildCount() > 0) {
            View first = parent.getChildAt(0);
            int pos = parent.getChildAdapterPosition(first);
            String name = pos == RecyclerView.NO_POSITION ? null : getHeaderName(pos);
            if (!TextUtils.isEmpty(name)) {
                int top = 0;
                String next = getHeaderName(pos + 1);
                if (next != null && !name.equals(next) && first.getBottom() < headerHeight) {
                    top = first.getBottom() - headerHeight;
                }
                drawHeader(c, left, right, top, name);
            }
        }
    }

    private void drawHeader(Canvas c, int left, int right, int top, String name) {
        c.drawRect(left, top, right, top + headerHeight, backgroundPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = top + (headerHeight - fm.bottom - fm.top) / 2f;
        c.drawText(name, left + textPadding, baseline, textPaint);
    }
}
