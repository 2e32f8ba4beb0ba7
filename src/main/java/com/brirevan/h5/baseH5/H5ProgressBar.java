/*
 * A progress bar for page loads that only ever moves forward. setH5Progress ignores any value that
 * is not larger than the last one, and animates each increase over 300 ms. The first value at or
 * above 100 instead sweeps the bar from its current point to 100 over 1.5 s; it then hides the bar
 * and resets its state so the next load starts from zero.
 */
package com.brirevan.h5.baseH5;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.brirevan.log.LogUtil;

public class H5ProgressBar extends ProgressBar {
    private static final String TAG = "H5ProgressBar";

    /**
     * Makes sure the completion sweep starts only once per load, until its end listener clears
     * this flag.
     */
    private boolean completed;
    /**
     * Holds the highest value the page has reported; it is compared against each new value, not
     * against the bar's animated position.
     */
    private int h5Progress = 0; // 记录H5返回的最大进度值
    private int lastProgress;  // progress的进度值

    public H5ProgressBar(Context context) {
        this(context, null);
    }

    public H5ProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public H5ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setH5Progress(int newProgress) {
        if (newProgress > h5Progress) {
            lastProgress = getProgress();

            if (newProgress >= 100 && !completed) {
                completed = true;

                // Jumps to the last reported value before sweeping; for example, if the bar is
                // mid-animation at 65 with h5Progress 80, it is set to 80 and then animated from
                // 80 to 100.
                setProgress(h5Progress);
                animateComplete(getProgress()); // 从当前进度动画补全至100
            } else {

                animateProgress(newProgress);
            }
            h5Progress = newProgress;
        }else {
            // Equal values also end up here, so a repeated 100 cannot restart the sweep.
            LogUtil.d(TAG, "newProgress < lastProgress");
        }
    }

    private void animateComplete(final int startProgress) {
        // Animates alpha from 1 to 1, so nothing visibly fades; the animator only drives the
        // timing for the update listener below.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 1f);
        anim.setDuration(1500);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // With startProgress 80 and fraction 0.5, this gives 80 + 20 * 0.5 = 90.
                int value = (int) (startProgress + (100 - startProgress) * fraction);
                setProgress(value);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting h5Progress to 0 lets the next load's small values pass the increase
                // check again.
                setProgress(0);
                setVisibility(GONE);
                completed = false;
                h5Progress = 0;
            }
        });
        anim.start();
    }

    private void animateProgress(int newProgress) {
        // Brings the bar back after a completed load hid it.
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }
        ObjectAnimator animator = ObjectAnimator.ofInt(this,
                "progress", lastProgress, newProgress);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

}
