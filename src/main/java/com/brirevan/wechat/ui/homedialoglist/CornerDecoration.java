/*
 * Gives each chat list row a rounded-corner background chosen by its position, and adds a gap
 * below the last row. The backgrounds are set as a side effect while RecyclerView asks for item
 * offsets.
 */
package com.brirevan.wechat.ui.homedialoglist;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.wechat.R;
import com.brirevan.widget.utils.util.DimenUtil;

/**
 * 聊天列表条目的圆角背景与底部间距
 *
 */
class CornerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap under the last row: 12dp, converted to pixels once when the decoration is built.
     */
    private final int mBottomSpace;

    /**
     * @param context 上下文
     */
    CornerDecoration(Context context) {
        mBottomSpace = DimenUtil.dp2Px(context, 12.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
            state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        // A lone row gets corners on all sides and no bottom gap, because it returns before the
        // last-row branch.
        if (itemCount == 1) {
            view.setBackgroundResource(R.drawable.bg_list_item_corner_all_selector);
            return;
        }
        int itemPosition = parent.getChildAdapterPosition(view);
        if (itemPosition == 0) {
            view.setBackgroundResource(R.drawable.bg_list_item_corner_top_selector);
        } else if (itemPosition == itemCount - 1) {
            outRect.bottom = mBottomSpace;
            view.setBackgroundResource(R.drawable.bg_list_item_corner_bottom_selector);
        } else {
            view.setBackgroundResource(R.drawable.bg_list_item_corner_none_selector);
        }
    }
}
