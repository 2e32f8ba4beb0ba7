package com.brirevan.widget.phone.dialog.bean;

import android.app.Dialog;
import android.view.View;

/**
 * 按钮列表对话框的内容：若干选项加一个底部按钮
 */
public class ButtonListBean {

    public final CharSequence title;
    public final CharSequence[] items;
    /** 选项文字的对齐方式（Gravity） */
    public final int gravity;
    public final CharSequence bottomBtnText;
    private OnClickListener clickListener;

    public ButtonListBean(CharSequence title, CharSequence[] items, int gravity, CharSequence bottomBtnText) {
        this.title = title;
        this.items = items;
        this.gravity = gravity;
        this.bottomBtnText = bottomBtnText;
    }

    public OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnClickListener {
        void onItemClick(Dialog dialog, int position, View view);

        /**
         * 底部按钮，默认关闭对话框
         */
        default void onBottomButtonClick(Dialog dialog, View view) {
            dialog.dismiss();
        }
    }
}
