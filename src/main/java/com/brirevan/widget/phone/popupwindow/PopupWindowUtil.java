package com.brirevan.widget.phone.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.widget.phone.popupwindow.adapter.IconTextListAdapter;
import com.brirevan.widget.phone.popupwindow.bean.IconTextListBean;

/**
 * 弹出菜单
 */
public class PopupWindowUtil {

    /**
     * 图标 + 文字的菜单，内容已量好尺寸（可用 getContentView().getMeasuredWidth() 定位）
     */
    public static PopupWindow makeIconTextList(Context context, IconTextListBean bean) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new IconTextListAdapter(bean.items, bean.listener));
        list.setBackgroundColor(Color.WHITE);
        list.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        PopupWindow popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }
}
