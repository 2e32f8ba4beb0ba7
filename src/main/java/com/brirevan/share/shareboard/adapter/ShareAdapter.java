/*
 * Adapts a list of ShareBoardBean items for the share board. Every position gets the same view
 * type and a ShareViewHolder inflated from share_item_dialog_share_board. Binding sets the item's
 * icon through the holder's tinting path and sets its title from a string resource id.
 */
package com.brirevan.share.shareboard.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.brirevan.common.widget.recycler.BaseAdapter;
import com.brirevan.common.widget.recycler.BaseHolder;
import com.brirevan.share.R;
import com.brirevan.share.bean.ShareBoardBean;
import com.brirevan.share.shareboard.viewholder.ShareViewHolder;

import java.util.List;

/**
 * 功能描述：分享组件列表Adapter
 */
public class ShareAdapter extends BaseAdapter {
    public ShareAdapter(Context context) {
        super(context);
    }

    public ShareAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public BaseHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        return createShareViewHolder(parent, viewType);
    }

    @Override
    public void bindCustomViewHolder(BaseHolder holder, int position) {
        // The cast relies on createShareViewHolder, which here returns a ShareViewHolder for every
        // view type.
        bindShareViewHolder((ShareViewHolder) holder, position);
    }

    public ShareViewHolder createShareViewHolder(ViewGroup parent, int viewType) {
        return new ShareViewHolder(parent, R.layout.share_item_dialog_share_board);
    }

    public void bindShareViewHolder(ShareViewHolder holder, int position) {
        // getItem comes from BaseAdapter, so each data element must be a ShareBoardBean or this
        // cast throws ClassCastException.
        ShareBoardBean shareBoardBean = (ShareBoardBean) getItem(position);
        holder.setImageResource(shareBoardBean.getIconId());
        holder.titleView.setText(shareBoardBean.getTitleId());
    }

    @Override
    public int getCustomViewType(int position) {
        return 0;
    }
}
