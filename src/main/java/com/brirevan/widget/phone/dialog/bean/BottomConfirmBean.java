package com.brirevan.widget.phone.dialog.bean;

import android.app.Dialog;
import android.view.View;

/**
 * 底部弹出的选项对话框的内容
 */
public class BottomConfirmBean {

    public final CharSequence title;
    public final CharSequence desc;
    public final CharSequence[] items;
    public final CharSequence bottomBtnText;
    public final OnClickListener clickListener;

    private BottomConfirmBean(CharSequence title, CharSequence desc, CharSequence[] items,
                              CharSequence bottomBtnText, OnClickListener clickListener) {
        this.title = title;
        this.desc = desc;
        this.items = items;
        this.bottomBtnText = bottomBtnText;
        this.clickListener = clickListener;
    }

    /**
     * 没有标题和说明，只有选项和底部按钮
     */
    public static BottomConfirmBean configNoTitleNoDesc(CharSequence[] items, CharSequence bottomBtnText,
                                                        OnClickListener clickListener) {
        return new BottomConfirmBean(null, null, items, bottomBtnText, clickListener);
    }

    public interface OnClickListener {
        void onItemClick(Dialog dialog, View view, int position);

        void onBottomBtnClick(Dialog dialog, View view);
    }
}
