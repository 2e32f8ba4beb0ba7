package com.brirevan.common.widget.titlebarview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出与收起：可见区域比内容高度少出四分之一以上时当作键盘弹出
 */
public class TitleBarUtil {

    private final View contentView;
    private OnSoftKeyboardVisibleListener listener;
    private boolean keyboardShown;

    private TitleBarUtil(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboard();
            }
        });
    }

    public static TitleBarUtil assistActivity(Activity activity) {
        return new TitleBarUtil(activity);
    }

    public TitleBarUtil setOnSoftKeyboardVisibleListener(OnSoftKeyboardVisibleListener listener) {
        this.listener = listener;
        return this;
    }

    private void checkKeyboard() {
        Rect visible = new Rect();
        contentView.getWindowVisibleDisplayFrame(visible);
        int total = contentView.getRootView().getHeight();
        boolean shown = total > 0 && total - visible.bottom > total / 4;
        if (shown == keyboardShown) {
            return;
        }
        keyboardShown = shown;
        if (listener != null) {
            if (shown) {
                listener.onShown();
            } else {
                listener.onHidden();
            }
        }
    }

    /**
     * 软键盘弹出、收起
     */
    public interface OnSoftKeyboardVisibleListener {
        void onShown();

        void onHidden();
    }
}
