package com.brirevan.widget.phone.popup.bean;

import android.graphics.Bitmap;
import android.view.View;

import com.brirevan.widget.phone.popup.activity.CustomActivity14;

import java.util.HashMap;

/**
 * 横幅图 + 标题 + 多行列表（如版本更新说明）+ 单按钮的弹窗（CustomActivity14）的内容
 */
public class CustomBean14 {

    public final Bitmap banner;
    public final CharSequence title;
    public final CharSequence[] lines;
    public final CharSequence buttonText;
    public final OnActivityCallBack callBack;
    private boolean showClose = true;

    private CustomBean14(Bitmap banner, CharSequence title, CharSequence[] lines, CharSequence buttonText,
                         OnActivityCallBack callBack) {
        this.banner = banner;
        this.title = title;
        this.lines = lines == null ? new CharSequence[0] : lines;
        this.buttonText = buttonText;
        this.callBack = callBack == null ? new OnActivityCallBack() {
        } : callBack;
    }

    public static CustomBean14 configCommon1(Bitmap banner, CharSequence title, CharSequence[] lines,
                                             CharSequence buttonText, OnActivityCallBack callBack) {
        return new CustomBean14(banner, title, lines, buttonText, callBack);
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
     * 弹窗的事件。默认：关闭按钮关闭弹窗，返回键按系统处理（关闭弹窗），按钮什么也不做。
     */
    public abstract static class OnActivityCallBack {

        public void onCreate(CustomActivity14 activity, HashMap params) {
        }

        public void onSingleClick(CustomActivity14 activity, View view) {
        }

        public void onCloseClick(CustomActivity14 activity, View view) {
            activity.finish();
        }

        /**
         * @return true 表示已处理，弹窗不再按返回键关闭
         */
        public boolean onBackPressed(CustomActivity14 activity, HashMap params) {
            return false;
        }
    }
}
