/*
 * Groups BaseMarkerAnimation objects with a set-wide duration, interpolator and listener, and with
 * a PlayMode that says whether they run together or one after another. The list is created empty
 * in the constructor and filled by addAnimation in the order of the calls.
 */
package com.brirevan.map.basemap.overlay;

import android.view.animation.Interpolator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 帧动画集
 *
 */
public class BaseMarkerAnimationSet {

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayMode {
        int COMBINATION = 0;// 组合动画播放
        int ORDER = 1;// 顺序动画播放
    }

    private long duration;// 完成动画需要的时间单位ms
    private Interpolator interpolator;// 插值器
    private BaseMarkerAnimation.AnimationListener animationListener;// 监听

    /**
     * Defaults to 0, which is COMBINATION, when setPlayMode is never called.
     */
    @PlayMode
    private int playMode;// 播放模式
    private List<BaseMarkerAnimation> animations;

    public BaseMarkerAnimationSet() {
        animations = new ArrayList<>();
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public BaseMarkerAnimation.AnimationListener getAnimationListener() {
        return animationListener;
    }

    public void setAnimationListener(BaseMarkerAnimation.AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    /**
     * Returns the live list itself, so changes made by the caller alter the set.
     */
    public List<BaseMarkerAnimation> getAnimations() {
        return animations;
    }

    /**
     * Appends without checks, so null or repeated animations are kept as given.
     */
    public void addAnimation(BaseMarkerAnimation animation) {
        animations.add(animation);
    }

    @PlayMode
    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(@PlayMode int playMode) {
        this.playMode = playMode;
    }

    /**
     * The list is printed under the key animationList rather than animations.
     */
    @Override
    public String toString() {
        return "BaseMarkerAnimationSet{" +
                "duration=" + duration +
                ", interpolator=" + interpolator +
                ", animationListener=" + animationListener +
                ", playMode=" + playMode +
                ", animationList=" + animations +
                '}';
    }
}
