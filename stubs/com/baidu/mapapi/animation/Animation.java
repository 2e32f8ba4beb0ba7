// Stand-in for the Baidu map SDK (com.baidu.mapapi.animation), which is not served: marker
// animations. Nothing is drawn; running one reports its start and end to its listener.
package com.baidu.mapapi.animation;

import android.view.animation.Interpolator;

public abstract class Animation {
    public enum RepeatMode { RESTART, REVERSE }

    public interface AnimationListener {
        void onAnimationStart();
        void onAnimationEnd();
        void onAnimationCancel();
        void onAnimationRepeat();
    }

    RepeatMode repeatMode = RepeatMode.RESTART;
    int repeatCount;
    long duration;
    Interpolator interpolator;
    AnimationListener listener;

    public void setRepeatMode(RepeatMode mode) { repeatMode = mode; }
    public void setRepeatCount(int count) { repeatCount = count; }
    public void setDuration(long duration) { this.duration = duration; }
    public void setInterpolator(Interpolator interpolator) { this.interpolator = interpolator; }
    public void setAnimationListener(AnimationListener listener) { this.listener = listener; }

    public void run() {
        if (listener != null) {
            listener.onAnimationStart();
            for (int i = 0; i < repeatCount; i++) {
                listener.onAnimationRepeat();
            }
            listener.onAnimationEnd();
        }
    }

    public void cancel() {
        if (listener != null) {
            listener.onAnimationCancel();
        }
    }
}
