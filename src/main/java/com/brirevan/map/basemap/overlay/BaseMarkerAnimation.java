/*
 * Describes one marker animation as plain settings: a Type code fixed at construction, plus
 * duration, interpolator, repeat mode and count, a listener and a float array of parameters. It is
 * handed to BaseMapMarker.setAnimation or gathered into a BaseMarkerAnimationSet; nothing in this
 * class plays it.
 */
package com.brirevan.map.basemap.overlay;

import android.view.animation.Interpolator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 帧动画内容
 *
 */
public class BaseMarkerAnimation {

    /**
     * Source-only retention means these annotations are gone after compilation; at run time the
     * type is a plain int, so nothing here stops an unlisted value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int ALPHA_ANIMATION = 1;// 透明度渐变
        int ROTATE_ANIMATION = 2;// 旋转渐变
        int SCALE_ANIMATION = 3; // 缩略和非缩略图标切换
        int SINGLE_SCALE_ANIMATION = 4;//一种图片的缩放动画
        int TRANSFORMATION = 5;//平移动画
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RepeatMode {
        int RESTART = 1;//重新开始
        int REVERSE = 2;// 反序重复
    }

    public interface AnimationListener {

        void onAnimationStart();// 动画开始的时候执行

        void onAnimationEnd();

        void onAnimationRepeat();

        void onAnimationCancel();
    }

    @Type
    private int type;

    private AnimationListener animationListener;

    private long duration;//动画完成的时长
    private Interpolator interpolator;// 设置加速模式

    /**
     * Starts at 0, which matches neither RESTART nor REVERSE, until setRepeatMode is called.
     */
    private int repeatMode;//动画结束后的重复方式 {@link RepeatMode}

    private int repeatCount;//动画重复的次数

    private float[] animationValues;

    public BaseMarkerAnimation(@Type int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public AnimationListener getAnimationListener() {
        return animationListener;
    }

    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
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

    @RepeatMode
    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(@RepeatMode int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }


    public float[] getAnimationValues() {
        return animationValues;
    }

    /**
     * 动画参数，含义随动画类型 {@link Type} 而定
     */
    public void setAnimationValues(float[] animationValues) {
        // The array is stored by reference, so later changes to the caller's array show through
        // getAnimationValues.
        this.animationValues = animationValues;
    }
}
