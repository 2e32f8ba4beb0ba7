/*
 * Sizes and places function cells in rows of four. Each child's layout width is set to 15% of the
 * RecyclerView's measured width, and its left offset is derived from its column. The size figures
 * are cached until that width changes.
 */
package com.brirevan.wechat.ui.widget.inputmethod;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChatFunctionItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Width the cached spec was built for; null until the first getItemOffsets call.
     */
    private Integer cachedWidth = null;
    private ItemSpec cachedSpec = null;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ItemSpec spec = getSpec(parent);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // This changes the child's own layout width on every offset pass, not only its decoration
        // inset.
        layoutParams.width = spec.itemWidth;
        view.setLayoutParams(layoutParams);

        int position = parent.getChildAdapterPosition(view);
        int cellCount = position % 4;
        // Column is position % 4. With width 1000: itemWidth 150, spacing 80 and offsetStep 250.
        // Column 0 gets 80, column 1 gets 80 + 230 - 250 = 60, and column 3 gets 80 + 690 - 750 =
        // 20.
        outRect.left = spec.spacing + (spec.itemWidth + spec.spacing) * cellCount - spec.offsetStep * cellCount;
    }

    private ItemSpec getSpec(RecyclerView parent) {
        int width = parent.getMeasuredWidth();
        if (cachedWidth == null || cachedWidth != width) {
            this.cachedWidth = width;
            cachedSpec = new ItemSpec(width);
        }
        return cachedSpec;
    }

    private class ItemSpec {
        private final int itemWidth;
        private final int spacing;
        private final int offsetStep;

        ItemSpec(int width) {
            float floatWidth = (float) width;
            itemWidth = (int) (floatWidth * 0.15f);
            spacing = (int) (floatWidth * 0.08f);
            offsetStep = width / 4;
        }
    }
}
