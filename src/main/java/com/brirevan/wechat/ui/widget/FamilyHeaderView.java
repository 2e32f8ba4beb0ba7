/*
 * Inflates the member header layout into itself from every constructor, so the header views become
 * direct children of this LinearLayout.
 */
package com.brirevan.wechat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.brirevan.wechat.R;

public class FamilyHeaderView extends LinearLayout {

    public FamilyHeaderView(Context context) {
        super(context);
        initView();
    }

    public FamilyHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FamilyHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // attachToRoot true adds the inflated views here, so findViewById on this view can reach
        // them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_member_header,this,true);
    }
}
