package com.brirevan.widget.phone.popupwindow.bean;

import com.brirevan.widget.phone.popupwindow.adapter.IconTextListAdapter;

import java.util.List;

/**
 * 弹出菜单的内容：各项和点击回调
 */
public class IconTextListBean {

    public final List<IconTextListItemBean> items;
    public final IconTextListAdapter.OnItemClickListener listener;

    public IconTextListBean(List<IconTextListItemBean> items, IconTextListAdapter.OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }
}
