package com.brirevan.widget.phone.dialog.bean;

import android.app.Dialog;
import android.view.View;

/**
 * 单列滚轮选择对话框的内容
 */
public class DoubleBtnSingleWheelBean {

    public final String[] items;
    public final CharSequence leftBtnText;
    public final CharSequence rightBtnText;
    /** 初始选中项 */
    public final int selectIndex;
    private OnClickListener clickListener;

    public DoubleBtnSingleWheelBean(String[] items, CharSequence leftBtnText, CharSequence rightBtnText, int selectIndex) {
        this.items = items;
        this.leftBtnText = leftBtnText;
        this.rightBtnText = rightBtnText;
        this.selectIndex = selectIndex;
    }

    public OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnClickListener {
        void onLeftClick(Dialog dialog, View view);

        /**
         * @param position 选中的项
         */
        void onRightClick(Dialog dialog, View view, int position);
    }
}
