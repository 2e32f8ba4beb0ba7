package com.brirevan.widget.phone.popup.bean;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;

import com.brirevan.widget.phone.popup.activity.CustomActivity13;

import java.util.HashMap;

/**
 * 横幅图 + 标题 + 正文的弹窗（CustomActivity13）的内容。按钮为一个或左右两个。
 */
public class CustomBean13 {

    public final Bitmap banner;
    public final CharSequence title;
    public final CharSequence desc;
    /** 正文下方的提示，可为空 */
    public final CharSequence hint;
    /** 单按钮文字，为空时显示左右两个按钮 */
    public final CharSequence singleText;
    public final CharSequence leftText;
    public final CharSequence rightText;
    public final OnActivityCallBack callBack;
    private int descGravity = Gravity.START;
    private int hintGravity = Gravity.START;
    private boolean showClose = true;

    private CustomBean13(Bitmap banner, CharSequence title, CharSequence desc, CharSequence hint,
                         CharSequence singleText, CharSequence leftText, CharSequence rightText,
                         OnActivityCallBack callBack) {
        this.banner = banner;
        this.title = title;
        this.desc = desc;
        this.hint = hint;
        this.singleText = singleText;
        this.leftText = leftText;
        this.rightText = rightText;
        this.callBack = callBack == null ? new OnActivityCallBack() {
        } : callBack;
    }

    /**
     * 标题、正文、单按钮
     */
    public static CustomBean13 configCommon1(Bitmap banner, CharSequence title, CharSequence desc,
                                             CharSequence buttonText, OnActivityCallBack callBack) {
        return new CustomBean13(banner, title, desc, null, buttonText, null, null, callBack);
    }

    /**
     * 标题、正文、左右两个按钮
     */
    public static CustomBean13 configCommon3(Bitmap banner, CharSequence title, CharSequence desc,
                                             CharSequence leftText, CharSequence rightText, OnActivityCallBack callBack) {
        return new CustomBean13(banner, title, desc, null, null, leftText, rightText, callBack);
    }

    /**
     * 标题、正文、提示、单按钮
     */
    public static CustomBean13 configCommon4(Bitmap banner, CharSequence title, CharSequence desc, CharSequence hint,
                                             CharSequence buttonText, OnActivityCallBack callBack) {
        return new CustomBean13(banner, title, desc, hint, buttonText, null, null, callBack);
    }

    /**
     * 标题、正文、提示、左右两个按钮
     */
    public static CustomBean13 configCommon6(Bitmap banner, CharSequence title, CharSequence desc, CharSequence hint,
                                             CharSequence leftText, CharSequence rightText, OnActivityCallBack callBack) {
        return new CustomBean13(banner, title, desc, hint, null, leftText, rightText, callBack);
    }

    public int getDescGravity() {
        return descGravity;
    }

    public void setDescGravity(int descGravity) {
        this.descGravity = descGravity;
    }

    public int getHintGravity() {
        return hintGravity;
    }

    public void setHintGravity(int hintGravity) {
        this.hintGravity = hintGravity;
    }

    public boolean isShowClose() {
        return showClose;
    }

    /**
     * 是否显示右上角的关闭按钮
     */
    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    /**
     * 弹窗的事件。默认：关闭按钮关闭弹窗，返回键按系统处理（关闭弹窗），其它按钮什么也不做。
     */
    public abstract static class OnActivityCallBack {

        public void onCreate(CustomActivity13 activity, HashMap params) {
        }

        public void onSingleClick(CustomActivity13 activity, View view) {
        }

        public void onLeftClick(CustomActivity13 activity, View view) {
        }

        public void onRightClick(CustomActivity13 activity, View view) {
        }

        public void onCloseClick(CustomActivity13 activity, View view) {
            activity.finish();
        }

        /**
         * @return true 表示已处理，弹窗不再按返回键关闭
         */
        public boolean onBackPressed(CustomActivity13 activity, HashMap params) {
            return false;
        }
    }
}
