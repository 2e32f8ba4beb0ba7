package com.brirevan.widget.phone.dialog.bean;

/**
 * 加载中对话框的提示文字，为空时只显示转圈
 */
public class LoadingDialogBean {

    public final CharSequence message;

    public LoadingDialogBean(CharSequence message) {
        this.message = message;
    }
}
