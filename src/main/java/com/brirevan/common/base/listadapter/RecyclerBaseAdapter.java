package com.brirevan.common.base.listadapter;

import android.view.View;

/**
 * 列表适配器的公共回调定义
 */
public class RecyclerBaseAdapter {

    /**
     * 条目点击
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
