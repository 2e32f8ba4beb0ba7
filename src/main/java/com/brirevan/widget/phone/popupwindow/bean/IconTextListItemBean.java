package com.brirevan.widget.phone.popupwindow.bean;

import android.graphics.Bitmap;

/**
 * 弹出菜单的一项：文字和图标
 */
public class IconTextListItemBean {

    public final String text;
    public final Bitmap icon;

    public IconTextListItemBean(String text, Bitmap icon) {
        this.text = text;
        this.icon = icon;
    }
}
