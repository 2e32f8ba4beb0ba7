/*
 * Full-screen overlay base that inflates a given layout into itself, stretches a chosen top view
 * by the status bar height and is added to a parent container on demand.
 */
package com.brirevan.account.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.brirevan.common.util.ScreenUtil;

public class BaseGuideView extends RelativeLayout {
    public BaseGuideView(Context context) {
        super(context);
    }

    public BaseGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 附加到指定的容器中
     * @param parentContainer 该view要加到的父容器
     */
    public void attachTo(ViewGroup parentContainer) {
        parentContainer.addView(this);
    }

    /**
     * 指定layout文件，和顶部充满屏幕的view的id，加载该view的layout文件
     * 在初始化中调用
     * @param layoutResId layout文件
     * @param fullWidthViewId 覆盖在最顶部的view的id
     */
    public void inflateGuideLayout(@LayoutRes int layoutResId, @IdRes int fullWidthViewId) {
        Context context = getContext();
        inflate(context, layoutResId, this);

        // The context must be an Activity, because it is cast for the status bar lookup.
        int statusBarHeight = ScreenUtil.getStatusBarPxHeight((Activity) context);

        View fullWidthView = findViewById(fullWidthViewId);
        ViewGroup.LayoutParams layoutParams = fullWidthView.getLayoutParams();
        // Adds the status bar height to the view's layout height, so 48 px plus a 24 px status bar
        // gives 72 px; this needs an explicit pixel height in the layout rather than a match or
        // wrap constant.
        layoutParams.height += statusBarHeight;
        fullWidthView.setLayoutParams(layoutParams);

        // A clickable root consumes the touches it receives, so they do not fall through to views
        // behind the overlay.
        setClickable(true);
    }
}
