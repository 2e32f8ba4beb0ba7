/*
 * Holds one share-board item. It looks up the icon, title and item container views by id once at
 * construction, and forwards taps on the icon to the container so one click handler serves both.
 * It also loads icon drawables tinted with the share_icon_background color list.
 */
package com.brirevan.share.shareboard.viewholder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.graphics.drawable.DrawableCompat;

import com.brirevan.common.widget.recycler.BaseHolder;
import com.brirevan.share.R;

/**
 * 功能描述：分享组件viewHolder
 */

public class ShareViewHolder extends BaseHolder {
    public ImageView icon;
    public TextView titleView;
    private View itemView;

    public ShareViewHolder(View itemView) {
        super(itemView);
        init();
    }

    public ShareViewHolder(ViewGroup parent, int layoutResId) {
        super(parent, layoutResId);
        init();
    }

    /**
     * Both constructors call this after super(), so the views are looked up once. If getView
     * returns null for iv_share, the setOnClickListener call throws NullPointerException.
     */
    private void init() {
        icon = (ImageView) getView(R.id.iv_share);
        titleView = (TextView) getView(R.id.tv_share);
        itemView = getView(R.id.ll_share_item);
        icon.setOnClickListener(itemClickListener);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no ll_share_item in the layout, a tap on the icon is simply dropped.
            if (itemView != null) {
                itemView.performClick();
            }
        }
    };

    public void setImageResource(@DrawableRes int imageResId) {
        Context context = icon.getContext();
        if (context != null) {
            // Context.getDrawable exists only from Lollipop, so older versions use the deprecated
            // Resources.getDrawable.
            Drawable drawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? context.getDrawable(imageResId)
                    : context.getResources().getDrawable(imageResId);
            if (drawable != null) {
                // Wrap the drawable so that it can be tinted pre Lollipop
                Drawable wrappedDrawable = DrawableCompat.wrap(drawable.mutate());
                // mutate() keeps the tint from reaching other drawables loaded from the same
                // resource. The tint list picks a color per view state, and SRC_ATOP paints it
                // over the icon's opaque pixels while leaving transparent areas clear.
                DrawableCompat.setTintList(wrappedDrawable, context.getResources().getColorStateList(R.color.share_icon_background));
                DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_ATOP);
                icon.setImageDrawable(drawable);
            }

        }
    }
}
