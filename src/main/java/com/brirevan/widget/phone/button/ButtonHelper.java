package com.brirevan.widget.phone.button;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 提交按钮的等待状态：按钮不可点，文字后跟着转动的省略号
 */
public class ButtonHelper {

    private static final String[] DOTS = {"", ".", "..", "..."};
    private static final int FRAME_MS = 300;

    /**
     * 进入等待状态
     *
     * @return 等待动画，结束时交给 stopLoadingAnim
     */
    public static AnimationDrawable changeStateToWaiting(ViewGroup root, final TextView textView, final String text) {
        root.setEnabled(false);
        textView.setText(text);
        final Drawable.Callback scheduler = new Drawable.Callback() {
            @Override
            public void invalidateDrawable(Drawable who) {
            }

            @Override
            public void scheduleDrawable(Drawable who, Runnable what, long when) {
                textView.postDelayed(what, when - SystemClock.uptimeMillis());
            }

            @Override
            public void unscheduleDrawable(Drawable who, Runnable what) {
                textView.removeCallbacks(what);
            }
        };
        final AnimationDrawable animation = new AnimationDrawable() {
            // Drawable 只弱引用回调，这里持有强引用
            private final Drawable.Callback keptCallback = scheduler;
            private int lastFrame = -1;

            @Override
            public boolean selectDrawable(int index) {
                if (index != lastFrame) {
                    lastFrame = index;
                    textView.setText(text + DOTS[index % DOTS.length]);
                }
                return super.selectDrawable(index);
            }
        };
        for (int i = 0; i < DOTS.length; i++) {
            animation.addFrame(new ColorDrawable(0), FRAME_MS);
        }
        animation.setOneShot(false);
        animation.setCallback(scheduler);
        animation.setVisible(true, true);
        animation.start();
        return animation;
    }

    /**
     * 结束等待：停止动画，恢复文字和可点击
     */
    public static void stopLoadingAnim(ViewGroup root, TextView textView, AnimationDrawable animation, String text) {
        if (animation != null) {
            animation.stop();
        }
        textView.setText(text);
        root.setEnabled(true);
    }
}
