package com.brirevan.contactlist.ui.adapter;

import android.view.View;

/**
 * @desc RecyclerView的item点击事件
 */
public interface ItemClickListener {
    /**
     * RecyclerView的item点击事件
     * @param v item view
     * @param position 点击的item position
     */
    void onItemClick(View v, int position);
}
