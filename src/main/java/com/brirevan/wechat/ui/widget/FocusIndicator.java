/*
 * Draws a camera focus ring that moves through idle, focusing and focused states. showFocusing
 * starts only from idle and grows the ring to 1.5x over 1000ms. showFocused and showFocusFailed
 * are accepted only while focusing and shrink the ring back over 200ms. Their end action then
 * posts a reset 200ms later that clears the background and returns to idle, and resetFocus cancels
 * all of this at once.
 */
package com.brirevan.wechat.ui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.brirevan.wechat.R;

public class FocusIndicator extends View {
    private static final int STATE_IDLE = 0;
    private static final int STATE_FOCUSING = 1;
    private static final int STATE_FOCUSED = 2;
    private static final int SHORT_DURATION_MS = 200;
    private static final int FADE_DURATION_MS = 200;
    private static final int LONG_DURATION_MS = 1000;

    private int mState;
    /**
     * Runs after the shrink animation and only schedules the reset, so the final drawable stays on
     * screen for FADE_DURATION_MS.
     */
    private Runnable mEndAction = new ScheduleResetRunnable();

    private Runnable resetRunnable = new ResetRunnable();

    public FocusIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private class ResetRunnable implements Runnable {

        @Override
        public void run() {
            FocusIndicator.this.setBackgroundDrawable(null);
            mState = STATE_IDLE;
        }
    }

    private class ScheduleResetRunnable implements Runnable {

        @Override
        public void run() {
            postDelayed(resetRunnable, FADE_DURATION_MS);
        }
    }

    public void showFocusing() {
        if (mState == STATE_IDLE) {
            setBackgroundResource(R.drawable.focus_focusing);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                animate().withLayer().setDuration(LONG_DURATION_MS).scaleX(1.5f).scaleY(1.5f);
            }
            mState = STATE_FOCUSING;
        }
    }

    public void showFocused() {
        if (mState == STATE_FOCUSING) {
            setBackgroundResource(R.drawable.focus_focused);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Below Jelly Bean no animation runs, so no end action posts the reset and the
                // state stays focused until resetFocus.
                animate().withLayer().setDuration(SHORT_DURATION_MS).scaleX(1f)
                        .scaleY(1f).withEndAction(mEndAction);
            }
            mState = STATE_FOCUSED;
        }
    }

    public void showFocusFailed() {
        if (mState == STATE_FOCUSING) {
            setBackgroundResource(R.drawable.focus_focus_failed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                animate().withLayer().setDuration(SHORT_DURATION_MS).scaleX(1f)
                        .scaleY(1f).withEndAction(mEndAction);
            }
            mState = STATE_FOCUSED;
        }
    }

    public void resetFocus() {
        // A cancelled ViewPropertyAnimator skips its end action, so removing the pending reset and
        // running it directly leaves the view idle at scale 1.
        animate().cancel();
        removeCallbacks(resetRunnable);
        resetRunnable.run();
        setScaleX(1f);
        setScaleY(1f);
    }

}
