package com.brirevan.widget.phone.dialog.bean;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 带输入框的双按钮对话框的内容
 */
public class EditDialogBean {

    public final CharSequence title;
    /** 标题下的说明文字 */
    public final CharSequence message;
    public final CharSequence leftBtnText;
    public final CharSequence rightBtnText;
    private OnEditListener onEditListener;
    /** 输入框的提示文字 */
    private String etHintText;

    public EditDialogBean(CharSequence title, CharSequence message, CharSequence leftBtnText, CharSequence rightBtnText) {
        this.title = title;
        this.message = message;
        this.leftBtnText = leftBtnText;
        this.rightBtnText = rightBtnText;
    }

    public String getEtHintText() {
        return etHintText;
    }

    public void setEtHintText(String etHintText) {
        this.etHintText = etHintText;
    }

    public OnEditListener getOnEditListener() {
        return onEditListener;
    }

    public void setOnEditListener(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    public interface OnEditListener {
        /**
         * 对话框建好后调用，可在此设置输入框；deleteView 是清空按钮，tipView 是输入框下的提示
         */
        default void onCreate(EditText editText, ImageView deleteView, TextView tipView) {
        }

        void onLeftClick(Dialog dialog, String inputText, View view, EditText editText);

        void onRightClick(Dialog dialog, String inputText, View view, EditText editText);
    }
}
