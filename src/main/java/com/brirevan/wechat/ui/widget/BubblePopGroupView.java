package com.brirevan.wechat.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 长按表情时在表情上方弹出的气泡预览
 */
public class BubblePopGroupView extends BubbleGroupView {

    private PopupWindow popupWindow;

    public BubblePopGroupView(Context context) {
        super(context);
    }

    public BubblePopGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubblePopGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 在 anchor 正上方居中弹出，大小为 width x height（px）
     */
    public void show(Activity activity, View anchor, int width, int height) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        hide();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        popupWindow = new PopupWindow(this, width, height, false);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int x = location[0] + (anchor.getWidth() - width) / 2;
        int y = location[1] - height;
        popupWindow.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, x, y);
    }

    public void hide() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }
}
