package com.brirevan.widget.phone.dialog.bean;

/**
 * 文字加载对话框的提示文字
 */
public class TextLoadingDialogBean {

    public final CharSequence message;

    public TextLoadingDialogBean(CharSequence message) {
        this.message = message;
    }
}
