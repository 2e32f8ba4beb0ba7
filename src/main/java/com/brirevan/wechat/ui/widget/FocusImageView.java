package com.brirevan.wechat.ui.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.brirevan.wechat.R;

/**
 * 拍照对焦框：在对焦点显示对焦中，成功或失败后换图并在片刻后隐藏
 */
public class FocusImageView extends AppCompatImageView {

    private static final long HIDE_DELAY_MS = 800;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public FocusImageView(Context context) {
        this(context, null);
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    /**
     * 以 point 为中心显示对焦中
     */
    public void startFocus(Point point) {
        removeCallbacks(hideRunnable);
        ViewGroup.LayoutParams params = getLayoutParams();
        int width = params != null && params.width > 0 ? params.width : getWidth();
        int height = params != null && params.height > 0 ? params.height : getHeight();
        setX(point.x - width / 2f);
        setY(point.y - height / 2f);
        setImageResource(R.drawable.focus_focusing);
        setVisibility(View.VISIBLE);
    }

    public void onFocusSuccess() {
        setImageResource(R.drawable.focus_focused);
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, HIDE_DELAY_MS);
    }

    public void onFocusFailed() {
        setImageResource(R.drawable.focus_focus_failed);
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, HIDE_DELAY_MS);
    }
}
