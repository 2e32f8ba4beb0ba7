package com.brirevan.widget.phone.dialog.bean;

import android.app.Dialog;
import android.view.View;

import java.util.List;

/**
 * 双按钮确认对话框的内容：标题、正文、左右按钮文字；可带正文内的协议链接。
 */
public class DoubleBtnConfirmBean {

    public final CharSequence title;
    public final CharSequence message;
    public final CharSequence leftBtnText;
    public final CharSequence rightBtnText;
    /** 正文中协议链接的颜色 */
    public final int spanColor;
    /** 正文中可点击的协议，没有时为 null */
    public final List<AgreementBean> agreements;
    private OnClickListener clickListener;
    /** 正文的对齐方式（Gravity），0 为默认 */
    private int contentTextGravity;

    public DoubleBtnConfirmBean(CharSequence title, CharSequence message, CharSequence leftBtnText,
                                CharSequence rightBtnText) {
        this(title, message, leftBtnText, rightBtnText, 0, null);
    }

    public DoubleBtnConfirmBean(CharSequence title, CharSequence message, CharSequence leftBtnText,
                                CharSequence rightBtnText, int spanColor, List<AgreementBean> agreements) {
        this.title = title;
        this.message = message;
        this.leftBtnText = leftBtnText;
        this.rightBtnText = rightBtnText;
        this.spanColor = spanColor;
        this.agreements = agreements;
    }

    public int getContentTextGravity() {
        return contentTextGravity;
    }

    public void setContentTextGravity(int contentTextGravity) {
        this.contentTextGravity = contentTextGravity;
    }

    public OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnClickListener {
        void onLeftClick(Dialog dialog, View view);

        void onRightClick(Dialog dialog, View view);
    }
}
