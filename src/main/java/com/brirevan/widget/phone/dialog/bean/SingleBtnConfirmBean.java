package com.brirevan.widget.phone.dialog.bean;

import android.app.Dialog;
import android.view.View;

/**
 * 单按钮确认对话框的内容
 */
public class SingleBtnConfirmBean {

    public final CharSequence title;
    public CharSequence message;
    public final CharSequence btnText;
    private OnClickListener clickListener;
    /** 正文的对齐方式（Gravity），0 为默认 */
    private int contentTextGravity;

    public SingleBtnConfirmBean(CharSequence title, CharSequence message, CharSequence btnText) {
        this.title = title;
        this.message = message;
        this.btnText = btnText;
    }

    public int getContentTextGravity() {
        return contentTextGravity;
    }

    public void setContentTextGravity(int contentTextGravity) {
        this.contentTextGravity = contentTextGravity;
    }

    /**
     * 改正文
     */
    public void setContentText(CharSequence message) {
        this.message = message;
    }

    public OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnClickListener {
        void onButtonClick(Dialog dialog, View view);
    }
}
