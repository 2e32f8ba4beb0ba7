/*
 * Spinner adapter listing page numbers. It has pageCount rows and labels position n as n+1, so a
 * spinner position is exactly the zero-based page index passed to the query helper.
 */
package com.brirevan.appsetting.ui.activity.debug.bigdata;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

class PageIndexAdapter extends BaseListAdapter<ItemViewHolder> {

    private Context context;
    /**
     * Stays 0, leaving the spinner empty, until setPageCount is called after a refresh.
     */
    private int pageCount = 0;

    PageIndexAdapter(Context context) {
        this.context = context;
    }

    void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        notifyDataSetChanged();
    }

    @Override
    protected void bindView(int position, ItemViewHolder holder, ViewGroup parent) {
        holder.contentView.setText(String.valueOf(position + 1));
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected ItemViewHolder createViewHolder(View convertView) {
        return new ItemViewHolder(convertView);
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
